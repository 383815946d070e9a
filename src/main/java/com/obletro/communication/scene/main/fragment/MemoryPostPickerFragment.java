/*
 * Shows the user's posts newest-first from a RefreshablePostLoader so that one can be picked for a
 * memory category. Tapping a row files the post into the category passed in the arguments. If no
 * category was passed, the tap instead opens the category list for that post and closes this
 * screen. Loaded data bypasses the base handling and goes straight to the adapter.
 */
package com.obletro.communication.scene.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.RefreshablePostLoader;
import com.obletro.communication.scene.mymemory.CategoryListActivity;

import app.database.DiaryDatabase;
import app.memory.MemoryCategory;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.feed.ListItem;
import app.feed.holder.PostViewHolder3;

public class MemoryPostPickerFragment extends AbstractPostListFragment {

    /**
     * With no arguments at all the tap does nothing; with arguments but no category, the category
     * list is opened for this post key.
     */
    private void onPostPicked(Post post, View v) {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        MemoryCategory memoryCategory = arguments.getParcelable("EXTRA_MEMORY_CATEGORY");
        if (memoryCategory == null) {
            int[] position = new int[2];
            CategoryListActivity.Companion.start(position, getActivity(), true, post.key);
            // Zero enter and exit animations, so the hand-off to the category list has no
            // transition.
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        } else {
            categorizeMemory(memoryCategory, post);
        }
    }

    private void categorizeMemory(MemoryCategory category, Post post) {
        // Stores the category id against the post key, logs the event without parameters, then
        // returns RESULT_OK to the caller before closing.
        DiaryDatabase.getInstance().setMemoryCategoryId(post.key, category.getId());

        CommonUtils.logAnalyticsEvent(getContext(), "categorize_memory", null);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        // finish() only schedules the close, so getContext() is still usable for the toast here.
        Toast.makeText(getContext(), R.string.doneCategorizeMemories, Toast.LENGTH_SHORT).show();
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
    protected PostDataLoader initPostDataLoader() {
        final PostDataLoader postDataLoader = new RefreshablePostLoader(getContext());
        postDataLoader.setSortASC(false);
        return postDataLoader;
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setDiaryViewMode(2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden right after base setup; onDataLoaded hides it again on every load.
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces the base handling: results that arrive after the fragment has detached are dropped.
     * Otherwise the list is copied into a List<ListItem> for the adapter, the refresh and loading
     * indicators stop, and the empty view shows only when no posts came back.
     */
    @Override
    public void onDataLoaded(List<? extends ListItem> list) {
        if (getContext() == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);

        List<ListItem> posts = new ArrayList<>();
        posts.addAll(list);
        mAdapter.onDataLoaded(posts);

        SwipeRefreshLayout swipeRefreshLayout = mSwipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mAdapter.setLoading(false);
        mEmptyView.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void generateViewHolder(PostViewHolder3 holder, final Post post, int position) {
        // Row clicks go to onPostPicked; bindPost still receives its own PostCardClickListener.
        holder.itemView.setOnClickListener(view -> onPostPicked(post, view));
        holder.bindPost(post, new PostCardClickListener(post, false));
    }

    @Override
    public String getFragmentTag() {
        return "MemoryPostPickerFragment";
    }
}
