package com.obletro.communication.scene.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.obletro.communication.R;
import com.obletro.communication.common.view.emoji.EmojiPicker;
import com.obletro.communication.common.view.emoji.EmojiPickerBottomSheetDialog;
import com.obletro.communication.scene.emoji.EditingEmojiActivity;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.SearchPostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.ArrayList;
import java.util.List;

import app.database.DiaryDatabase;
import app.feed.holder.HashTagViewHolder;
import app.hashtag.HashtagRange;
import app.memory.MemoryCategory;
import app.post.EmojiType;

/**
 * The search over the user's posts: a keyword field, an emoji filter and a category filter over
 * SearchPostDataLoader. A hashtag row opens the tag's posts; category and post rows open what they
 * open in the other lists.
 */
public class SearchPostFragment extends AbstractPostListFragment implements EmojiPicker.EmojiPickerListener,
        AdapterView.OnItemSelectedListener {

    private ImageButton emojiFilter;
    private List<MemoryCategory> categories;

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.fragment_search_posts;
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new SearchPostDataLoader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        EditText field = mRootView.findViewById(R.id.search_edit);
        field.setOnEditorActionListener((view, actionId, event) -> {
            ((SearchPostDataLoader) mPostsLoader).searchKeyword(field.getText().toString().trim());
            return true;
        });

        emojiFilter = mRootView.findViewById(R.id.emoji_filter);
        emojiFilter.setImageResource(EmojiType.EMOJI_ALL.getResId());
        emojiFilter.setOnClickListener(view -> {
            EmojiPickerBottomSheetDialog picker = new EmojiPickerBottomSheetDialog();
            picker.setSelectionListener(this);
            picker.show(getChildFragmentManager(), "EmojiPickerBottomSheetDialog");
        });

        // The first entry stands for no category filter.
        categories = DiaryDatabase.getInstance().getMemoryCategories();
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.pref_select_category));
        for (MemoryCategory category : categories) {
            names.add(category.getName());
        }
        Spinner categoryFilter = mRootView.findViewById(R.id.category_filter);
        categoryFilter.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        categoryFilter.setOnItemSelectedListener(this);
        mSwipeRefreshLayout.setEnabled(false);
        return mRootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SearchPostDataLoader loader = (SearchPostDataLoader) mPostsLoader;
        loader.setCategoryId(position == 0 ? -2 : categories.get(position - 1).getId());
        loader.refreshData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** NONE (code -1) lifts the emoji filter. */
    @Override
    public void onEmojiPicked(EmojiType emojiType) {
        emojiFilter.setImageResource(emojiType.getResId());
        mPostsLoader.changeWhetherIndex(emojiType.getCode());
    }

    @Override
    public void onEmojiSetting() {
        startActivity(new Intent(getContext(), EditingEmojiActivity.class));
    }

    @Override
    protected void generateHashTagViewHolder(HashTagViewHolder holder, HashtagRange hashtagRange) {
        holder.bind(hashtagRange, view -> mPostCardActionHandler.showHelpTooltip(view, hashtagRange.tag));
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "SearchPostFragment";
    }
}
