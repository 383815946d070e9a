/*
 * Binds the profile screen's views to fields of the activity by resource id, failing fast if an id
 * is missing or has the wrong type. The views include Material components (app bar, tabs, floating
 * action button), so the layout must use those classes for the casts to succeed. unbind releases
 * nothing.
 */
package com.obletro.communication.scene.userprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletro.communication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * The layout must already be inflated into source; a lookup that fails throws, leaving the
   * fields after it unassigned.
   */
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", ImageView.class);
    target.vUserDetails = Utils.findRequiredView(source, R.id.vUserDetails, "field 'vUserDetails'");
    target.vUserStats = Utils.findRequiredView(source, R.id.vUserStats, "field 'vUserStats'");
    // The profile root field is bound to the generic content id, not to an id named after the
    // field.
    target.vUserProfileRoot = Utils.findRequiredView(source, R.id.content, "field 'vUserProfileRoot'");
    target.tvUserNickName = Utils.findRequiredViewAsType(source, R.id.userNickName, "field 'tvUserNickName'", TextView.class);
    target.tvStatusMessage = Utils.findRequiredViewAsType(source, R.id.statusMessage, "field 'tvStatusMessage'", TextView.class);
    target.ivEditPhoto = Utils.findRequiredViewAsType(source, R.id.editPhoto, "field 'ivEditPhoto'", ImageView.class);
    target.ivDeletePhoto = Utils.findRequiredViewAsType(source, R.id.deletePhoto, "field 'ivDeletePhoto'", ImageView.class);
    target.ivNickNameEdit = Utils.findRequiredViewAsType(source, R.id.nickNameEdit, "field 'ivNickNameEdit'", ImageView.class);
    target.ivStatusMessageEdit = Utils.findRequiredViewAsType(source, R.id.statusMessageEdit, "field 'ivStatusMessageEdit'", ImageView.class);
    target.ivProfileBackground = Utils.findRequiredViewAsType(source, R.id.profile_background_image, "field 'ivProfileBackground'", ImageView.class);
    target.ibChangeProfileImage = Utils.findRequiredViewAsType(source, R.id.change_profile_image, "field 'ibChangeProfileImage'", ImageButton.class);
    // These casts need the layout to declare the Material classes themselves, or a subclass of
    // them.
    target.mBtnMessage = Utils.findRequiredViewAsType(source, R.id.btnMessage, "field 'mBtnMessage'", FloatingActionButton.class);
    target.tlUserProfileTabs = Utils.findRequiredViewAsType(source, R.id.tlUserProfileTabs, "field 'tlUserProfileTabs'", TabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTvLogo = Utils.findRequiredViewAsType(source, R.id.tvLogo, "field 'mTvLogo'", TextView.class);
    target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.followBtn, "field 'mFollowBtn'", ViewGroup.class);
    target.mUnFollowBtn = Utils.findRequiredViewAsType(source, R.id.unfollowBtn, "field 'mUnFollowBtn'", ViewGroup.class);
  }

  /**
   * Empty, so the fields keep their views after this is called.
   */
  @Override
  public void unbind() {
  }
}
