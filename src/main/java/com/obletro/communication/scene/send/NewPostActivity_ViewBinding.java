/*
 * Copies references to the activity's views out of an already inflated layout into the activity's
 * fields. Every field is found by its resource id, and the lookup fails at once if the id is
 * missing or the view has the wrong class, so a broken layout is caught here rather than later.
 * The constructor does all the binding in one pass, and unbind leaves the fields as they are.
 */
package com.obletro.communication.scene.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletro.communication.R;
import com.obletro.communication.common.customview.CursorWatcherEditText;
import com.obletro.communication.common.customview.CustomScrollView;
import com.obletro.communication.common.customview.PostEditorContainer;
import com.obletro.communication.common.view.emoji.EmojiContainer;
import com.google.android.material.appbar.AppBarLayout;

public class NewPostActivity_ViewBinding implements Unbinder {
  /**
   * The source view must already contain every listed id, so the layout has to be set before this
   * runs. Fields are assigned in the order written, so if a lookup throws, the ones before it are
   * set and the ones after it stay unassigned. The fields are assigned directly, which means they
   * cannot be private in the activity.
   */
  public NewPostActivity_ViewBinding(NewPostActivity target, View source) {
    // findRequiredView returns a plain View with no cast. The quoted description is put into the
    // exception message, so a failure names the field that could not be bound.
    target.mDateContainer = Utils.findRequiredView(source, R.id.date_container, "field 'mDateContainer'");
    target.mTimeContainer = Utils.findRequiredView(source, R.id.time_container, "field 'mTimeContainer'");
    // findRequiredViewAsType also casts the found view to the given class and throws if the view
    // in the layout is of another type.
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'mDateView'", TextView.class);
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'mTimeView'", TextView.class);
    target.mDateChangeBtn = Utils.findRequiredViewAsType(source, R.id.change_calendar, "field 'mDateChangeBtn'", ImageView.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", LinearLayout.class);
    target.mTitleDeleteBtn = Utils.findRequiredViewAsType(source, R.id.title_delete_btn, "field 'mTitleDeleteBtn'", ImageButton.class);
    target.mTitleField = Utils.findRequiredViewAsType(source, R.id.field_title, "field 'mTitleField'", CursorWatcherEditText.class);
    target.mPostEditorContainer = Utils.findRequiredViewAsType(source, R.id.postEditor, "field 'mPostEditorContainer'", PostEditorContainer.class);
    target.mEmojiContainer = Utils.findRequiredViewAsType(source, R.id.emoji_container, "field 'mEmojiContainer'", EmojiContainer.class);
    // The ids and field names cross here: mNewPostRoot is bound to contentRoot and mEditorRoot to
    // new_post_root, so a layout change must keep the ids, not the field names, in step.
    target.mNewPostRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'mNewPostRoot'", ViewGroup.class);
    target.mEditorRoot = Utils.findRequiredViewAsType(source, R.id.new_post_root, "field 'mEditorRoot'", ViewGroup.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    // The toolbar title field is bound to the tvLogo id, which UserProfileActivity_ViewBinding
    // also binds to its mTvLogo field.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvLogo, "field 'mToolbarTitle'", TextView.class);
    target.mTextLength = Utils.findRequiredViewAsType(source, R.id.text_length, "field 'mTextLength'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", CustomScrollView.class);
    target.mMenuDownBtn = Utils.findRequiredViewAsType(source, R.id.menu_down, "field 'mMenuDownBtn'", ImageView.class);
    target.mMenuUpBtn = Utils.findRequiredViewAsType(source, R.id.menu_up, "field 'mMenuUpBtn'", ImageView.class);
    target.mPlacementArea = Utils.findRequiredViewAsType(source, R.id.placement, "field 'mPlacementArea'", ViewGroup.class);
    target.mPlacementName = Utils.findRequiredViewAsType(source, R.id.placementName, "field 'mPlacementName'", TextView.class);
    target.mPlaceDeleteBtn = Utils.findRequiredViewAsType(source, R.id.place_delete_btn, "field 'mPlaceDeleteBtn'", ImageButton.class);
    target.mPlaceEditBtn = Utils.findRequiredViewAsType(source, R.id.place_edit_btn, "field 'mPlaceEditBtn'", ImageButton.class);
    target.mCategoryArea = Utils.findRequiredViewAsType(source, R.id.category, "field 'mCategoryArea'", ViewGroup.class);
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'mCategoryName'", TextView.class);
    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.categoryIcon, "field 'mCategoryIcon'", ImageView.class);
    target.mCategoryDeleteBtn = Utils.findRequiredViewAsType(source, R.id.category_delete_btn, "field 'mCategoryDeleteBtn'", ImageButton.class);
    target.mCategoryEditBtn = Utils.findRequiredViewAsType(source, R.id.category_edit_btn, "field 'mCategoryEditBtn'", ImageButton.class);
  }

  /**
   * Releases nothing, so after unbind the activity's fields still point at the same views.
   */
  @Override
  public void unbind() {
  }
}
