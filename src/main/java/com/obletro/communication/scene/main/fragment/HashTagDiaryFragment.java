/*
 * Lists the posts for one hashtag, taken from the fragment arguments and loaded through a
 * CachedPostDataLoader, with swipe-to-refresh turned off. A switch sets the adapter's diary view
 * mode to 0 when checked and 2 when unchecked. Its state is saved under MY_PUBLIC_DIARY_SWITCH_KEY
 * and restored when the view is created, defaulting to checked.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.dataloader.CachedPostDataLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;

import app.util.PrefUtils;

public class HashTagDiaryFragment extends AbstractPostListFragment {

    private String hashTag;
    private SwitchCompat publicSwitch;


    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return true;
    }

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new CachedPostDataLoader(getContext(), hashTag);
    }

    @Override
    protected void initRecyclerAdapter() {
        super.initRecyclerAdapter();
        // Reads the switch found in onCreateView, so the adapter must be built after the view
        // exists; checked gives mode 0 and unchecked gives 2, the same mapping onCheckedChanged
        // uses.
        mAdapter.setDiaryViewMode(publicSwitch.isChecked() ? 0 : 2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Read before delegating to the base class, so initPostDataLoader sees it if the loader is
        // built during that call; arguments must be present, and a missing key leaves it null.
        hashTag = getArguments().getString("EXTRA_HASH_TAG_KEY");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        if (compoundButton.getId() == R.id.photoSwitch) {
            mAdapter.setDiaryViewMode(state ? 0 : 2);
            // Rebinds all rows so items already on screen take the new mode, then saves the state
            // for the next onCreateView.
            mAdapter.notifyDataSetChanged();
            PrefUtils.putBoolean(getContext(), "SWITCH_SAVE_PREF", "MY_PUBLIC_DIARY_SWITCH_KEY", state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView.findViewById(R.id.photoSwitchParent).setVisibility(View.VISIBLE);

        publicSwitch = mRootView.findViewById(R.id.photoSwitch);
        publicSwitch.setVisibility(View.VISIBLE);
        boolean isDiaryMode = PrefUtils.getBoolean(getContext(), "SWITCH_SAVE_PREF", "MY_PUBLIC_DIARY_SWITCH_KEY", true);
        // The saved value is applied before the listener is attached, so restoring it does not run
        // onCheckedChanged, which would touch the adapter and rewrite the preference.
        publicSwitch.setChecked(isDiaryMode);
        publicSwitch.setOnCheckedChangeListener(this);
        mSwipeRefreshLayout.setEnabled(false);
        return mRootView;
    }

    @Override
    public String getFragmentTag() {
        return "HashTagDiaryFragment";
    }
}
