/*
 * Shows a post list for a single hash tag. The tag comes from the fragment arguments and is passed
 * to the HashTagPostDataLoader that the base list fragment gets from initPostDataLoader. Unlike
 * the base fragment, this list has pull-to-refresh disabled, hides the multi-select action mode,
 * turns off the data-load lock and delays the start of item animations by 400.
 */
package app.hashtag2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.HashTagPostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

public class OtherHashTagFragment extends AbstractPostListFragment {

    private String hashTag;

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new HashTagPostDataLoader(getContext(), hashTag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The tag is read before super.onActivityCreated so that hashTag is already set for
        // anything that call starts. The fragment must be created with arguments, and if the key
        // is missing the loader gets a null hashTag.
        hashTag = getArguments().getString("EXTRA_HASH_TAG_KEY");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSwipeRefreshLayout.setEnabled(false);
        return mRootView;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "OtherHashTagFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setAnimationStartDelay(400);
    }
}
