package com.obletro.communication.scene.myfeeling;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.emoji.EditingEmojiActivity;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.main.dataloader.FeelingPostLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.feed.FeelingListItem;
import app.feed.ListItem;
import app.feed.holder.MyFeelingViewHolder;
import app.feed.holder.PostViewHolder3;
import parcel.ParcelData;

/**
 * The MOOD tab: the month's post count per emoji on top, and under it the posts of the emoji that
 * was tapped.
 */
public class MoodFragment extends AbstractPostListFragment implements FeelingAdapter.FeelingListener {
    private final Calendar month = Calendar.getInstance();

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new FeelingPostLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        mAdapter = new CardAdapter(getContext()) {
            @Override
            protected void populateViewHolder(RecyclerView.ViewHolder holder, Post post, int position) {
                if (holder instanceof MyFeelingViewHolder) {
                    ((MyFeelingViewHolder) holder).setListener(MoodFragment.this);
                } else if (holder instanceof PostViewHolder3) {
                    generateViewHolder((PostViewHolder3) holder, post, position);
                }
            }
        };
        mRecycler.setAdapter(mAdapter);
        mPostsLoader = initPostDataLoader();
        mPostsLoader.setOnDataChangeListner(this);
        mPostsLoader.setOnDataLoadFailListener(this);
        // FeelingPostLoader loads nothing until an emoji is tapped, so the counts are shown now.
        onDataLoaded(new ArrayList<>());
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> itemList) {
        List<ListItem> items = new ArrayList<>();
        items.add(new FeelingListItem(((FeelingPostLoader) mPostsLoader)
                .getFeelingCounts(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)));
        items.addAll(itemList);
        super.onDataLoaded(items);
    }

    @Override
    public void onFeelingClicked(ParcelData data) {
        // width holds the emoji code; the loader reads its arguments as (emoji, year, month).
        mPostsLoader.changeEmojiValue(data.width, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    @Override
    public void onEmojiSettingClicked() {
        startActivity(new Intent(getContext(), EditingEmojiActivity.class));
    }

    @Override
    public void onPeriodSettingClicked(TextView periodText) {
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
        return "MoodFragment";
    }
}
