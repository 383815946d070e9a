/*
 * A post-list screen whose posts come from a scrap data loader. Pull-to-refresh and multi-select
 * action mode are turned off, and its own empty-state layout replaces the base one. The layout's
 * button ends the hosting activity with RESULT_OK.
 */
package app.scrap;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.feed.ListItem;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.ScrapPostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.List;

public class MyScrapPostFragment extends AbstractPostListFragment {

    private Button viewOtherButton;
    private ViewGroup emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views below are looked up in mRootView after the base call builds it, and the same
        // root is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        emptyView = mRootView.findViewById(R.id.scrap_empty_view);
        viewOtherButton = mRootView.findViewById(R.id.btn_view_other_post_scrap);
        viewOtherButton.setOnClickListener((v) -> {
            // The caller receives RESULT_OK with no data intent before the activity closes.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });

        // Disabling the swipe layout means the list reloads only through the data loader, not by
        // pull-to-refresh.
        mSwipeRefreshLayout.setEnabled(false);

        return mRootView;
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        mAdapter.setAnimationStartDelay(400);
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new ScrapPostDataLoader(getContext());
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> feedItems) {
        // The scrap empty view shows exactly when the loaded list has no items. The base empty
        // view is hidden after the base call, so whatever that call set, only the scrap one can
        // appear.
        emptyView.setVisibility(feedItems.size() == 0 ? View.VISIBLE : View.GONE);
        super.onDataLoaded(feedItems);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "MyScrapPostFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }
}
