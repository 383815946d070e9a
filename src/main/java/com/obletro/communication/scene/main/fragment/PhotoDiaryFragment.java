package com.obletro.communication.scene.main.fragment;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obletro.communication.scene.main.dataloader.FollowingFilterPostLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;

/**
 * The PHOTO tab: the user's posts with images as a photo grid.
 */
public class PhotoDiaryFragment extends AbstractPostListFragment {

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new FollowingFilterPostLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setDiaryViewMode(3);
    }

    @Override
    protected void setRecyclerLayoutManager() {
        mManager = new StaggeredGridLayoutManager(calculatePhotoSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mManager);
        addEndlessScrollListener();
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return true;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "PhotoDiaryFragment";
    }
}
