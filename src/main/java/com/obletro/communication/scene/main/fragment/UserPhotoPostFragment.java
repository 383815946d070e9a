/*
 * Shows one user's posts in a two-column staggered grid with pull-to-refresh disabled, loaded by a
 * UserPostLoader for the user id from the arguments, or for the signed-in user when there are no
 * arguments.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.UserPostLoader;

import login2.FirebaseAuthHelper;

public class UserPhotoPostFragment extends AbstractPostListFragment {
    private String userId;
    @Override
    protected PostDataLoader initPostDataLoader() {
        return new UserPostLoader(getContext(), userId);
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        // Mode 3 is the adapter's display mode for this grid.
        mAdapter.setDiaryViewMode(3);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields an empty string, not null, so the fallback below only applies
            // when there are no arguments at all.
            userId = args.getString("EXTRA_ARG_USER_ID", "");
        }

        if (userId == null) {
            userId = FirebaseAuthHelper.getUserId();
        }

        // Disabled here as well as in initRecyclerAdapter.
        mSwipeRefreshLayout.setEnabled(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setRecyclerLayoutManager() {
        mManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mManager);
        addEndlessScrollListener();
    }

    @Override
    public String getFragmentTag() {
        return "UserPhotoPostFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }
}
