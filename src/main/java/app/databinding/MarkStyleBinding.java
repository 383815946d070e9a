/*
 * Binds the mark-style menu, a LinearLayout whose ten required children are seven ImageButtons,
 * two plain Views and an ImageView. bind looks each ID up in the same order as the fields are
 * declared. It returns a binding only when all ten are found, and otherwise throws a
 * NullPointerException carrying the resource name of the first one absent. EditorBinding obtains
 * this binding from its mark_text_style_holder view, so any failure here surfaces while the editor
 * is being bound.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.obletro.communication.R;

public final class MarkStyleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View markColorStatus;

  @NonNull
  public final ImageButton markFontBackgroundColor;

  @NonNull
  public final ImageButton markFontColor;

  @NonNull
  public final View markMenuLine;

  @NonNull
  public final ImageButton markTextBold;

  @NonNull
  public final ImageButton markTextItalic;

  @NonNull
  public final ImageButton markTextStrike;

  @NonNull
  public final ImageButton markTextStyleEraser;

  @NonNull
  public final ImageButton markTextUnderline;

  @NonNull
  public final ImageView premiumCrown;

  private MarkStyleBinding(@NonNull LinearLayout rootView, @NonNull View markColorStatus,
      @NonNull ImageButton markFontBackgroundColor, @NonNull ImageButton markFontColor,
      @NonNull View markMenuLine, @NonNull ImageButton markTextBold,
      @NonNull ImageButton markTextItalic, @NonNull ImageButton markTextStrike,
      @NonNull ImageButton markTextStyleEraser, @NonNull ImageButton markTextUnderline,
      @NonNull ImageView premiumCrown) {
    this.rootView = rootView;
    this.markColorStatus = markColorStatus;
    this.markFontBackgroundColor = markFontBackgroundColor;
    this.markFontColor = markFontColor;
    this.markMenuLine = markMenuLine;
    this.markTextBold = markTextBold;
    this.markTextItalic = markTextItalic;
    this.markTextStrike = markTextStrike;
    this.markTextStyleEraser = markTextStyleEraser;
    this.markTextUnderline = markTextUnderline;
    this.premiumCrown = premiumCrown;
  }

  @NonNull
  public static MarkStyleBinding bind(@NonNull View rootView) {
    // Set just before each lookup; if, say, mark_text_bold and premium_crown are both absent, bind
    // stops at mark_text_bold, the fifth lookup, and only that name appears in the message.
    int id;
    missingId: {
      id = R.id.mark_color_status;
      // Typed only as View, so any view class carrying this ID is accepted.
      View markColorStatus = ViewBindings.findChildViewById(rootView, id);
      if (markColorStatus == null) {
        break missingId;
      }

      id = R.id.mark_font_background_color;
      // The generic lookup casts to the declared type, so a view with this ID that is not an
      // ImageButton fails with ClassCastException rather than the missing-view exception.
      ImageButton markFontBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (markFontBackgroundColor == null) {
        break missingId;
      }

      id = R.id.mark_font_color;
      ImageButton markFontColor = ViewBindings.findChildViewById(rootView, id);
      if (markFontColor == null) {
        break missingId;
      }

      id = R.id.mark_menu_line;
      View markMenuLine = ViewBindings.findChildViewById(rootView, id);
      if (markMenuLine == null) {
        break missingId;
      }

      id = R.id.mark_text_bold;
      ImageButton markTextBold = ViewBindings.findChildViewById(rootView, id);
      if (markTextBold == null) {
        break missingId;
      }

      id = R.id.mark_text_italic;
      ImageButton markTextItalic = ViewBindings.findChildViewById(rootView, id);
      if (markTextItalic == null) {
        break missingId;
      }

      id = R.id.mark_text_strike;
      ImageButton markTextStrike = ViewBindings.findChildViewById(rootView, id);
      if (markTextStrike == null) {
        break missingId;
      }

      id = R.id.mark_text_style_eraser;
      ImageButton markTextStyleEraser = ViewBindings.findChildViewById(rootView, id);
      if (markTextStyleEraser == null) {
        break missingId;
      }

      id = R.id.mark_text_underline;
      ImageButton markTextUnderline = ViewBindings.findChildViewById(rootView, id);
      if (markTextUnderline == null) {
        break missingId;
      }

      id = R.id.premium_crown;
      // The last check; the crown must be an ImageView or a subclass of it.
      ImageView premiumCrown = ViewBindings.findChildViewById(rootView, id);
      if (premiumCrown == null) {
        break missingId;
      }

      // Built only after all ten children are found; the root cast demands a LinearLayout.
      return new MarkStyleBinding((LinearLayout) rootView, markColorStatus, markFontBackgroundColor,
          markFontColor, markMenuLine, markTextBold, markTextItalic, markTextStrike,
          markTextStyleEraser, markTextUnderline, premiumCrown);
    }
    // Still inside bind, so id holds the failed lookup's ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
