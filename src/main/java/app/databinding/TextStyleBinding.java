/*
 * Binds the text-style menu, a LinearLayout holding eight required children: two plain Views, two
 * TextViews and four ImageButtons. bind finds them one by one in a fixed order. It either returns
 * the filled binding or throws a NullPointerException naming the first absent ID. EditorBinding
 * builds it from its text_style_holder view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.obletro.communication.R;

public final class TextStyleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View colorStatus;

  @NonNull
  public final ImageButton fontColor;

  @NonNull
  public final TextView fontFormat;

  @NonNull
  public final TextView fontSize;

  @NonNull
  public final View menuLine;

  @NonNull
  public final ImageButton textAlign;

  @NonNull
  public final ImageButton textBold;

  @NonNull
  public final ImageButton textItalic;

  private TextStyleBinding(@NonNull LinearLayout rootView, @NonNull View colorStatus,
      @NonNull ImageButton fontColor, @NonNull TextView fontFormat, @NonNull TextView fontSize,
      @NonNull View menuLine, @NonNull ImageButton textAlign, @NonNull ImageButton textBold,
      @NonNull ImageButton textItalic) {
    this.rootView = rootView;
    this.colorStatus = colorStatus;
    this.fontColor = fontColor;
    this.fontFormat = fontFormat;
    this.fontSize = fontSize;
    this.menuLine = menuLine;
    this.textAlign = textAlign;
    this.textBold = textBold;
    this.textItalic = textItalic;
  }

  @NonNull
  public static TextStyleBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's ID; with font_size absent, bind stops at the fourth lookup and
    // the message names font_size.
    int id;
    missingId: {
      id = R.id.color_status;
      View colorStatus = ViewBindings.findChildViewById(rootView, id);
      if (colorStatus == null) {
        break missingId;
      }

      id = R.id.font_color;
      ImageButton fontColor = ViewBindings.findChildViewById(rootView, id);
      if (fontColor == null) {
        break missingId;
      }

      id = R.id.font_format;
      // The generic lookup casts to TextView here, so a view with this ID of another class throws
      // ClassCastException instead of the missing-view exception.
      TextView fontFormat = ViewBindings.findChildViewById(rootView, id);
      if (fontFormat == null) {
        break missingId;
      }

      id = R.id.font_size;
      TextView fontSize = ViewBindings.findChildViewById(rootView, id);
      if (fontSize == null) {
        break missingId;
      }

      id = R.id.menu_line;
      // Searches only below this menu's root, so menu_line views in the editor's other menus are
      // not found here.
      View menuLine = ViewBindings.findChildViewById(rootView, id);
      if (menuLine == null) {
        break missingId;
      }

      id = R.id.text_align;
      ImageButton textAlign = ViewBindings.findChildViewById(rootView, id);
      if (textAlign == null) {
        break missingId;
      }

      id = R.id.text_bold;
      ImageButton textBold = ViewBindings.findChildViewById(rootView, id);
      if (textBold == null) {
        break missingId;
      }

      id = R.id.text_italic;
      ImageButton textItalic = ViewBindings.findChildViewById(rootView, id);
      if (textItalic == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new TextStyleBinding((LinearLayout) rootView, colorStatus, fontColor, fontFormat,
          fontSize, menuLine, textAlign, textBold, textItalic);
    }
    // Reports the failed ID by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
