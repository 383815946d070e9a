/*
 * Lists starred posts from a StarredPostDataLoader, with swipe-to-refresh turned off. A switch
 * puts the adapter in diary view mode 0 when checked and 2 when unchecked. The choice is saved
 * under STARRED_DIARY_SWITCH_KEY, defaults to unchecked, and is restored when the view is created.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.StarredPostDataLoader;

import app.util.PrefUtils;

public class MyStarredPostFragment extends AbstractPostListFragment  {

    private SwitchCompat starredSwitch;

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
        return new StarredPostDataLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        // Relies on starredSwitch from onCreateView, so the adapter must be set up after the view
        // exists.
        mAdapter.setDiaryViewMode(starredSwitch.isChecked() ? 0 : 2);
        mAdapter.setAnimationStartDelay(400);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        if (compoundButton.getId() == R.id.photoSwitch) {
            mAdapter.setDiaryViewMode(state ? 0 : 2);
            // Rebinds all rows so items already shown take the new mode, then saves the state for
            // the next view creation.
            mAdapter.notifyDataSetChanged();
            PrefUtils.putBoolean(getContext(), "SWITCH_SAVE_PREF", "STARRED_DIARY_SWITCH_KEY", state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView.findViewById(R.id.photoSwitchParent).setVisibility(View.VISIBLE);

        starredSwitch = mRootView.findViewById(R.id.photoSwitch);
        starredSwitch.setVisibility(View.VISIBLE);
        boolean starredMode = PrefUtils.getBoolean(getContext(), "SWITCH_SAVE_PREF", "STARRED_DIARY_SWITCH_KEY", false);
        // Applied before the listener is attached, so restoring the saved value does not run
        // onCheckedChanged.
        starredSwitch.setChecked(starredMode);
        starredSwitch.setOnCheckedChangeListener(this);
        mSwipeRefreshLayout.setEnabled(false);

        return mRootView;
    }

    @Override
    public String getFragmentTag() {
        return "MyStarredPostFragment";
    }
}
