/*
 * Wraps a LinearLayout palette of eight color images so callers get typed, non-null fields instead
 * of repeated view lookups. The only entry point is the static bind. It looks each child up by
 * resource id in a fixed order. It then either builds the instance through the private constructor
 * or throws on the first id it cannot find. There is no inflate here, so the palette view must
 * already exist, as when DrawingActivityBinding binds its included palette subtree.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obletro.communication.R;

import androidx.viewbinding.ViewBindings;

public final class ColorPaletteBinding {
  /**
   * Kept private and reached through getRoot; it is the same view that was passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blackColorImage;

  @NonNull
  public final ImageView blueColorImage;

  @NonNull
  public final ImageView brownColorImage;

  /**
   * Looked up and null-checked exactly like the seven named colors; this binding gives it no extra
   * handling.
   */
  @NonNull
  public final ImageView customColorImage;

  @NonNull
  public final ImageView greenColorImage;

  @NonNull
  public final ImageView pinkColorImage;

  @NonNull
  public final ImageView redColorImage;

  @NonNull
  public final ImageView yellowColorImage;

  /**
   * Private so that instances come only from bind, after every image has been found non-null.
   */
  private ColorPaletteBinding(@NonNull LinearLayout rootView, @NonNull ImageView blackColorImage,
      @NonNull ImageView blueColorImage, @NonNull ImageView brownColorImage,
      @NonNull ImageView customColorImage, @NonNull ImageView greenColorImage,
      @NonNull ImageView pinkColorImage, @NonNull ImageView redColorImage,
      @NonNull ImageView yellowColorImage) {
    this.rootView = rootView;
    this.blackColorImage = blackColorImage;
    this.blueColorImage = blueColorImage;
    this.brownColorImage = brownColorImage;
    this.customColorImage = customColorImage;
    this.greenColorImage = greenColorImage;
    this.pinkColorImage = pinkColorImage;
    this.redColorImage = redColorImage;
    this.yellowColorImage = yellowColorImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks eight ids in the order black, blue, brown, custom, green, pink, red, yellow. Each break
   * leaves the labeled block with id still holding the id that failed: if black and blue are found
   * but brown is not, id equals R.id.image_color_brown when the throw runs. A root that is not a
   * LinearLayout gets through every lookup and then fails the cast in the return with
   * ClassCastException.
   */
  @NonNull
  public static ColorPaletteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_color_black;
      ImageView blackColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (blackColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_blue;
      ImageView blueColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (blueColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_brown;
      ImageView brownColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (brownColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_custom;
      ImageView customColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (customColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_green;
      ImageView greenColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (greenColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_pink;
      ImageView pinkColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinkColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_red;
      ImageView redColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (redColorImage == null) {
        break missingId;
      }

      id = R.id.image_color_yellow;
      ImageView yellowColorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (yellowColorImage == null) {
        break missingId;
      }

      return new ColorPaletteBinding((LinearLayout) rootView, blackColorImage, blueColorImage,
          brownColorImage, customColorImage, greenColorImage, pinkColorImage, redColorImage,
          yellowColorImage);
    }
    // Reached only through a break, since success returns inside the block; getResourceName turns
    // the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
