/*
 * Binds the editor toolbar layout, resolving a LinearLayout root's buttons, format controls and
 * four nested menus into final fields so callers reach each view without their own lookups. Each
 * nested menu is bound by handing its holder view to InsertImageMenuBinding, AttachMenuBinding,
 * MarkStyleBinding or TextStyleBinding, and their bind methods check their own children. Lookups
 * run in a fixed order and stop at the first absent ID with a NullPointerException naming it. A
 * failure inside a nested bind throws that menu's own exception instead.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.obletro.communication.R;
import com.obletro.communication.common.view.StickerAttachView;

public final class EditorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InsertImageMenuBinding insertImageMenu;

  @NonNull
  public final ImageButton addPhoto;

  @NonNull
  public final StickerAttachView addStickerHolder;

  @NonNull
  public final AttachMenuBinding attachMenu;

  @NonNull
  public final ImageButton attachment;

  @NonNull
  public final ImageButton drawing;

  @NonNull
  public final ImageButton insertCategory;

  @NonNull
  public final ImageButton insertDirectPhoto;

  @NonNull
  public final ImageButton insertHashtag;

  @NonNull
  public final ImageButton insertSticker;

  @NonNull
  public final ImageButton insertTime;

  @NonNull
  public final MarkStyleBinding markTextStyleMenu;

  @NonNull
  public final View menuLine;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout textFormat;

  @NonNull
  public final ImageView textFormatIcon;

  @NonNull
  public final TextStyleBinding textStyleMenu;

  private EditorBinding(@NonNull LinearLayout rootView, @NonNull InsertImageMenuBinding insertImageMenu,
      @NonNull ImageButton addPhoto, @NonNull StickerAttachView addStickerHolder,
      @NonNull AttachMenuBinding attachMenu, @NonNull ImageButton attachment,
      @NonNull ImageButton drawing, @NonNull ImageButton insertCategory,
      @NonNull ImageButton insertDirectPhoto, @NonNull ImageButton insertHashtag,
      @NonNull ImageButton insertSticker, @NonNull ImageButton insertTime,
      @NonNull MarkStyleBinding markTextStyleMenu, @NonNull View menuLine,
      @NonNull LinearLayout rootLayout, @NonNull FrameLayout textFormat,
      @NonNull ImageView textFormatIcon, @NonNull TextStyleBinding textStyleMenu) {
    this.rootView = rootView;
    this.insertImageMenu = insertImageMenu;
    this.addPhoto = addPhoto;
    this.addStickerHolder = addStickerHolder;
    this.attachMenu = attachMenu;
    this.attachment = attachment;
    this.drawing = drawing;
    this.insertCategory = insertCategory;
    this.insertDirectPhoto = insertDirectPhoto;
    this.insertHashtag = insertHashtag;
    this.insertSticker = insertSticker;
    this.insertTime = insertTime;
    this.markTextStyleMenu = markTextStyleMenu;
    this.menuLine = menuLine;
    this.rootLayout = rootLayout;
    this.textFormat = textFormat;
    this.textFormatIcon = textFormatIcon;
    this.textStyleMenu = textStyleMenu;
  }

  @NonNull
  public static EditorBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the code after the labelled block can name whichever ID was
    // missing.
    int id;
    // Each break leaves this block and skips the return, so the only ways out are a fully built
    // binding or the exception below.
    missingId: {
      id = R.id.add_image_holder;
      View addImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (addImageHolder == null) {
        break missingId;
      }
      // Throws from inside InsertImageMenuBinding if any of its five children is absent, and needs
      // the holder to be a LinearLayout because that bind casts it.
      InsertImageMenuBinding insertImageMenu = InsertImageMenuBinding.bind(addImageHolder);

      id = R.id.addPhoto;
      ImageButton addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
        break missingId;
      }

      id = R.id.add_sticker_holder;
      StickerAttachView addStickerHolder = ViewBindings.findChildViewById(rootView, id);
      if (addStickerHolder == null) {
        break missingId;
      }

      id = R.id.attach_holder;
      View attachHolder = ViewBindings.findChildViewById(rootView, id);
      if (attachHolder == null) {
        break missingId;
      }
      // Same rule as the image menu: the attach holder must be a LinearLayout holding all five
      // attach-menu children.
      AttachMenuBinding attachMenu = AttachMenuBinding.bind(attachHolder);

      id = R.id.attachment;
      ImageButton attachment = ViewBindings.findChildViewById(rootView, id);
      if (attachment == null) {
        break missingId;
      }

      id = R.id.drawing;
      ImageButton drawing = ViewBindings.findChildViewById(rootView, id);
      if (drawing == null) {
        break missingId;
      }

      id = R.id.insert_category;
      ImageButton insertCategory = ViewBindings.findChildViewById(rootView, id);
      if (insertCategory == null) {
        break missingId;
      }

      id = R.id.insertDirectPhoto;
      ImageButton insertDirectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (insertDirectPhoto == null) {
        break missingId;
      }

      id = R.id.insert_hashtag;
      ImageButton insertHashtag = ViewBindings.findChildViewById(rootView, id);
      if (insertHashtag == null) {
        break missingId;
      }

      id = R.id.insert_sticker;
      ImageButton insertSticker = ViewBindings.findChildViewById(rootView, id);
      if (insertSticker == null) {
        break missingId;
      }

      id = R.id.insert_time;
      ImageButton insertTime = ViewBindings.findChildViewById(rootView, id);
      if (insertTime == null) {
        break missingId;
      }

      id = R.id.mark_text_style_holder;
      View markTextStyleHolder = ViewBindings.findChildViewById(rootView, id);
      if (markTextStyleHolder == null) {
        break missingId;
      }
      // MarkStyleBinding needs all ten of its children under this holder, or it throws naming the
      // first one missing.
      MarkStyleBinding markTextStyleMenu = MarkStyleBinding.bind(markTextStyleHolder);

      id = R.id.menu_line;
      // R.id.menu_line is also looked up inside the attach, image and text-style menus, and
      // findChildViewById returns the first match while walking the root's children in order, so
      // which menu_line this gets depends on where the holders sit in the tree.
      View menuLine = ViewBindings.findChildViewById(rootView, id);
      if (menuLine == null) {
        break missingId;
      }

      // Same object as rootView, kept a second time under a public field; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.text_format;
      FrameLayout textFormat = ViewBindings.findChildViewById(rootView, id);
      if (textFormat == null) {
        break missingId;
      }

      id = R.id.text_format_icon;
      ImageView textFormatIcon = ViewBindings.findChildViewById(rootView, id);
      if (textFormatIcon == null) {
        break missingId;
      }

      id = R.id.text_style_holder;
      View textStyleHolder = ViewBindings.findChildViewById(rootView, id);
      if (textStyleHolder == null) {
        break missingId;
      }
      // The last nested bind; TextStyleBinding needs eight children under this holder.
      TextStyleBinding textStyleMenu = TextStyleBinding.bind(textStyleHolder);

      return new EditorBinding((LinearLayout) rootView, insertImageMenu, addPhoto, addStickerHolder,
          attachMenu, attachment, drawing, insertCategory, insertDirectPhoto, insertHashtag,
          insertSticker, insertTime, markTextStyleMenu, menuLine, rootLayout, textFormat,
          textFormatIcon, textStyleMenu);
    }
    // getResourceName turns the integer ID into a name of the form package:type/entry for the
    // message, and throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
