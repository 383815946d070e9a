/*
 * Lists one user's posts through a LikeCountPostLoader, with swipe-to-refresh turned off. The user
 * comes from the arguments, or from the signed-in account when there are none.
 */
package com.obletro.communication.scene.main.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obletro.communication.scene.main.dataloader.LikeCountPostLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;

import java.util.ArrayList;
import java.util.List;

import app.feed.ListItem;

import login2.FirebaseAuthHelper;

public class UserPopulatePostFragment extends AbstractPostListFragment {

    public String userId;

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new LikeCountPostLoader(getContext(), userId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments are present, the default keeps userId non-null, so a missing key
            // gives an empty id rather than the signed-in user. The fallback below applies only
            // when there are no arguments, and any value already set on the public field is then
            // kept.
            userId = bundle.getString("EXTRA_ARG_USER_ID", "");
        }
        if (userId == null) {
            userId = FirebaseAuthHelper.getUserId();
        }
        mSwipeRefreshLayout.setEnabled(false);
        super.onActivityCreated(savedInstanceState);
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
    public void onDataLoaded(List<? extends ListItem> list) {
        List<ListItem> postList = new ArrayList<>();
        postList.addAll(list);
        super.onDataLoaded(postList);
    }

    @Override
    public String getFragmentTag() {
        return "UserPopulatePostFragment";
    }
}
