/*
 * Lists posts through a LikeSortedPostDataLoader, with loading locked at first and multi-select
 * mode hidden.
 */
package com.obletro.communication.scene.main.fragment;

import com.obletro.communication.scene.main.dataloader.LikeSortedPostDataLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;

public class PopulatePostsFragment extends AbstractPostListFragment {

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new LikeSortedPostDataLoader(getContext());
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
        return "PopulatePostsFragment";
    }

}
