/*
 * Calls a host uses to drive a post list fragment: refreshing, locking loading, updating recent
 * data, tab selection and tagging.
 */
package com.obletro.communication.scene.main.fragment;

import com.obletro.communication.base.database.firebase.datamodels.Post;

public interface PostFragmentListener {

    void requestRefresh();

    void setDataLock(boolean lockState);

    void refreshLastRecentData();

    void refreshTargetRecentData(Post post);

    void setSwitchPostModeInterface(AbstractPostListFragment.PostFragmentCallback callback);

    void onTabSelected();

    String getFragmentTag();

}
