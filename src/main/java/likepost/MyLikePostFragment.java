/*
 * Shows a post list whose items come from a RandomPostDataLoader, with its own empty-state view in
 * place of the parent's. onCreateView lets the parent build mRootView, then fills the scrap empty
 * view with a grey heart icon and the liked-post empty text, wires a button that finishes the host
 * activity with RESULT_OK, and turns off pull-to-refresh. Each load result toggles that empty view
 * before the items go to the parent, after which the inherited mEmptyView is hidden again.
 */
package likepost;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.RandomPostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.List;

import app.feed.ListItem;

public class MyLikePostFragment extends AbstractPostListFragment {
    private ViewGroup emptyView;
    private Button viewOtherPostButton;

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new RandomPostDataLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        // Set after the parent's setup has run, so item animations on this list start 400 ms late.
        mAdapter.setAnimationStartDelay(400);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Runs first because the lookups below read mRootView and mSwipeRefreshLayout after it
        // returns.
        super.onCreateView(inflater, container, savedInstanceState);
        emptyView = mRootView.findViewById(R.id.scrap_empty_view);
        ImageView iconView = mRootView.findViewById(R.id.scrap_icon);
        iconView.setImageResource(R.drawable.ic_heart_grey_vector);

        TextView emptyTextView = mRootView.findViewById(R.id.scrap_empty_text);
        emptyTextView.setText(R.string.likePostEmpty);

        viewOtherPostButton = mRootView.findViewById(R.id.btn_view_other_post_scrap);
        viewOtherPostButton.setOnClickListener(v -> {
            // The host activity closes with RESULT_OK, so whoever started it for a result gets a
            // success code.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });

        mSwipeRefreshLayout.setEnabled(false);
        return mRootView;
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> items) {
        // Visible only for an empty result: 0 items gives VISIBLE, 3 items gives GONE.
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        super.onDataLoaded(items);
        // Hidden after the parent call, so whatever the parent set on mEmptyView is undone and
        // only the scrap empty view can show.
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "MyLikePostFragment";
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }
}
