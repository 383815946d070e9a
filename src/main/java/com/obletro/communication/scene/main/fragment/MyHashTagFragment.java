/*
 * Lists the user's hashtags through a HashTagPostLoader, ordered by number or by name. A sort
 * control flips the order, saves it under HASHTAG_SORT_KEY and reloads the list. The saved order
 * is read before the base setup and pushed to the loader again afterwards. Tapping a hashtag shows
 * a help tooltip, and a button starts a new tagged post. The layout brings its own empty view,
 * which replaces the base one.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.guide.GuideType;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.dataloader.HashTagPostLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;

import java.util.List;

import app.feed.ListItem;
import app.feed.holder.HashTagViewHolder;
import app.hashtag.HashtagRange;
import app.util.PrefUtils;

public class MyHashTagFragment extends AbstractPostListFragment {

    /**
     * Whether hashtags sort by number rather than by name; restored in onActivityCreated and
     * flipped by the sort control.
     */
    private boolean sortByNumber;

    protected View emptyView;
    protected View newHashTagButton;
    protected View sortContainer;
    protected TextView sortText;

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.fragment_hashtag_list;
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        final HashTagPostLoader postDataLoader = new HashTagPostLoader(getContext());
        postDataLoader.setSortByNumber(sortByNumber);
        return postDataLoader;
    }

    @Override
    public void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setAnimationStartDelay(400);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Read before the base setup so initPostDataLoader can pass it on; sortText was already
        // found in onCreateView, which runs earlier.
        sortByNumber = PrefUtils.getBoolean(getContext(), "SWITCH_SAVE_PREF", "HASHTAG_SORT_KEY");
        sortText.setText(sortByNumber ? R.string.sortByNumber : R.string.sortByName);

        super.onActivityCreated(savedInstanceState);

        // Set on the loader again after setup so it holds the restored value however the loader
        // was created; the cast relies on mPostsLoader being the HashTagPostLoader built in
        // initPostDataLoader.
        final HashTagPostLoader hashTagPostLoader = (HashTagPostLoader) mPostsLoader;
        hashTagPostLoader.setSortByNumber(sortByNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        emptyView = mRootView.findViewById(R.id.empty_hashtag_view);
        newHashTagButton = mRootView.findViewById(R.id.btn_new_hashtag);
        sortContainer = mRootView.findViewById(R.id.sort_container);
        sortText = mRootView.findViewById(R.id.sort_text);

        // Each tap flips the order, updates the loader and the label, saves the choice and
        // reloads. For example, a list sorted by name becomes sorted by number, and the next
        // launch starts that way.
        sortContainer.setOnClickListener(view -> {
            sortByNumber = !sortByNumber;
            final HashTagPostLoader hashTagPostLoader = (HashTagPostLoader) mPostsLoader;
            hashTagPostLoader.setSortByNumber(sortByNumber);
            sortText.setText(sortByNumber ? R.string.sortByNumber : R.string.sortByName);
            PrefUtils.putBoolean(getContext(), "SWITCH_SAVE_PREF", "HASHTAG_SORT_KEY", sortByNumber);
            requestRefresh();
        });

        newHashTagButton.setOnClickListener(view -> onNewHashTagClicked(view));
        return mRootView;
    }

    private void onNewHashTagClicked(View view) {
        mPostCardActionHandler.launchNewPostWithMedia(view, GuideType.TAG_POST_GUIDE, 0);
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> list) {
        // This layout's own empty view follows the list size; the base empty view is hidden after
        // the base call so only this one ever shows.
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        super.onDataLoaded(list);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void generateHashTagViewHolder(HashTagViewHolder holder, HashtagRange hashtagRange) {
        // Tapping a hashtag row shows a help tooltip with the tag text, anchored to the tapped
        // view.
        holder.bind(hashtagRange, view -> onHashTagClicked(hashtagRange, view));
    }

    private void onHashTagClicked(HashtagRange hashtagRange, View view) {
        mPostCardActionHandler.showHelpTooltip(view, hashtagRange.tag);
    }

    @Override
    public String getFragmentTag() {
        return "MyHashTagFragment";
    }
}
