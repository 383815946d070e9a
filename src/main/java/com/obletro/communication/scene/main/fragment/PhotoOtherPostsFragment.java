/*
 * Shows recent posts as photos in a staggered grid whose column count is measured after the view
 * exists. Swipe refresh is off, and diary view mode 3 is used.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.RecentPostDataLoader;

public class PhotoOtherPostsFragment extends AbstractPostListFragment {
    /**
     * Defaults to two columns until calculatePhotoSpanCount runs in the posted task.
     */
    private int spanCount = 2;

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new RecentPostDataLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setDiaryViewMode(3);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the span calculation to a later main-thread message, after view creation
        // returns; the layout manager is then rebuilt with the measured count.
        new Handler().post(() -> {
            spanCount = calculatePhotoSpanCount();
            setRecyclerLayoutManager();
        });
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected void setRecyclerLayoutManager() {
        mManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mManager);
        addEndlessScrollListener();
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "PhotoOtherPostsFragment";
    }

}
