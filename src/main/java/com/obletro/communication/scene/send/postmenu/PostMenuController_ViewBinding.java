/*
 * Binds the post editor menu's buttons and panels from the given view tree to fields of the
 * controller, one resource id each. Ids missing from the tree, or views whose class differs from
 * the one requested, make construction fail with the field's description in the message. Some
 * fields take a plain View and others a specific widget or container class, so only the latter
 * depend on the view type in the layout. unbind does nothing, so the bindings last as long as the
 * controller.
 */
package com.obletro.communication.scene.send.postmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletro.communication.R;
import com.obletro.communication.common.view.StickerAttachView;

public class PostMenuController_ViewBinding implements Unbinder {
  /**
   * The source passed in must be the inflated menu layout that holds all these ids, not just one
   * panel of it. Because the assignments run top to bottom, the first missing id stops the rest
   * from being bound.
   */
  public PostMenuController_ViewBinding(PostMenuController target, View source) {
    target.mFontFormat = Utils.findRequiredViewAsType(source, R.id.font_format, "field 'mFontFormat'", TextView.class);
    target.mFontSize = Utils.findRequiredViewAsType(source, R.id.font_size, "field 'mFontSize'", TextView.class);
    // These three use findRequiredView, so the layout can use any View subclass for them; the
    // fields only need a View.
    target.mInsertImageButton = Utils.findRequiredView(source, R.id.insert_image, "field 'mInsertImageButton'");
    target.mInsertImageByOtherButton = Utils.findRequiredView(source, R.id.insert_image_by_other, "field 'mInsertImageByOtherButton'");
    target.mTakePhotoButton = Utils.findRequiredView(source, R.id.take_photo, "field 'mTakePhotoButton'");
    // The addPhoto id is stored under the name mShowPhotoButton, and it must be an ImageButton in
    // the layout or the cast fails.
    target.mShowPhotoButton = Utils.findRequiredViewAsType(source, R.id.addPhoto, "field 'mShowPhotoButton'", ImageButton.class);
    target.mTextBold = Utils.findRequiredViewAsType(source, R.id.text_bold, "field 'mTextBold'", ImageButton.class);
    target.mTextItaric = Utils.findRequiredViewAsType(source, R.id.text_italic, "field 'mTextItaric'", ImageButton.class);
    target.mTextAlign = Utils.findRequiredViewAsType(source, R.id.text_align, "field 'mTextAlign'", ImageButton.class);
    target.mFontColor = Utils.findRequiredViewAsType(source, R.id.font_color, "field 'mFontColor'", ImageButton.class);
    target.mVoice = Utils.findRequiredView(source, R.id.new_voice, "field 'mVoice'");
    target.mHashTag = Utils.findRequiredViewAsType(source, R.id.insert_hashtag, "field 'mHashTag'", ImageButton.class);
    target.mPostMenu = Utils.findRequiredViewAsType(source, R.id.postMenu, "field 'mPostMenu'", ViewGroup.class);
    target.mInsertMusic = Utils.findRequiredView(source, R.id.insert_music, "field 'mInsertMusic'");
    target.mInsertVideo = Utils.findRequiredView(source, R.id.insert_video, "field 'mInsertVideo'");
    target.mInsertLocation = Utils.findRequiredView(source, R.id.insert_location, "field 'mInsertLocation'");
    target.mColorStatus = Utils.findRequiredView(source, R.id.color_status, "field 'mColorStatus'");
    target.mTextStyleIcon = Utils.findRequiredViewAsType(source, R.id.text_format_icon, "field 'mTextStyleIcon'", ImageView.class);
    target.mTextStyle = Utils.findRequiredView(source, R.id.text_format, "field 'mTextStyle'");
    target.mAttachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'mAttachment'", ImageButton.class);
    target.mDrawing = Utils.findRequiredViewAsType(source, R.id.drawing, "field 'mDrawing'", ImageButton.class);
    target.mTextStyleGroup = Utils.findRequiredViewAsType(source, R.id.text_style_holder, "field 'mTextStyleGroup'", ViewGroup.class);
    target.mAttachmentGroup = Utils.findRequiredViewAsType(source, R.id.attach_holder, "field 'mAttachmentGroup'", ViewGroup.class);
    target.mAddImageGroup = Utils.findRequiredViewAsType(source, R.id.add_image_holder, "field 'mAddImageGroup'", ViewGroup.class);
    // The sticker holder is cast to the custom StickerAttachView, so swapping it for a plain
    // ViewGroup in the layout would throw here.
    target.mStickerAttachGroup = Utils.findRequiredViewAsType(source, R.id.add_sticker_holder, "field 'mStickerAttachGroup'", StickerAttachView.class);
    target.mInsertSticker = Utils.findRequiredViewAsType(source, R.id.insert_sticker, "field 'mInsertSticker'", ImageView.class);
    target.mInsertCategory = Utils.findRequiredView(source, R.id.insert_category, "field 'mInsertCategory'");
    // Of the mark_* lookups, only this holder is cast, to ViewGroup; the seven mark controls that
    // follow are bound as plain Views.
    target.mMarkTextStyleGroup = Utils.findRequiredViewAsType(source, R.id.mark_text_style_holder, "field 'mMarkTextStyleGroup'", ViewGroup.class);
    target.mMarkFontColor = Utils.findRequiredView(source, R.id.mark_font_color, "field 'mMarkFontColor'");
    target.mMarkFontBackgroundColor = Utils.findRequiredView(source, R.id.mark_font_background_color, "field 'mMarkFontBackgroundColor'");
    target.mMarkItalic = Utils.findRequiredView(source, R.id.mark_text_italic, "field 'mMarkItalic'");
    target.mMarkTextBold = Utils.findRequiredView(source, R.id.mark_text_bold, "field 'mMarkTextBold'");
    target.mMarkTextUnderline = Utils.findRequiredView(source, R.id.mark_text_underline, "field 'mMarkTextUnderline'");
    target.mMarkTextStrike = Utils.findRequiredView(source, R.id.mark_text_strike, "field 'mMarkTextStrike'");
    target.mMarkTextStyleEraser = Utils.findRequiredView(source, R.id.mark_text_style_eraser, "field 'mMarkTextStyleEraser'");
    // Last lookup; only once it returns has every field listed here been set.
    target.mInsertTime = Utils.findRequiredView(source, R.id.insert_time, "field 'mInsertTime'");
  }

  /**
   * Has an empty body and clears none of the fields set above.
   */
  @Override
  public void unbind() {
  }
}
