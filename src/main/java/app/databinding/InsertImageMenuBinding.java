/*
 * Binds the image-insert menu, finding five required children under a LinearLayout root and
 * keeping them as final fields. The static bind method does the lookups one after another, and the
 * first missing ID aborts with a NullPointerException naming it. EditorBinding builds this binding
 * from its add_image_holder view.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.obletro.communication.R;

public final class InsertImageMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout insertImage;

  @NonNull
  public final LinearLayout insertImageByOther;

  @NonNull
  public final View menuLine;

  @NonNull
  public final LinearLayout showRecommendPhoto;

  @NonNull
  public final LinearLayout takePhoto;

  private InsertImageMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout insertImage,
      @NonNull LinearLayout insertImageByOther, @NonNull View menuLine,
      @NonNull LinearLayout showRecommendPhoto, @NonNull LinearLayout takePhoto) {
    this.rootView = rootView;
    this.insertImage = insertImage;
    this.insertImageByOther = insertImageByOther;
    this.menuLine = menuLine;
    this.showRecommendPhoto = showRecommendPhoto;
    this.takePhoto = takePhoto;
  }

  @NonNull
  public static InsertImageMenuBinding bind(@NonNull View rootView) {
    // Always equals the ID of the lookup in progress, so if take_photo is the one missing, the
    // message reports take_photo even though the four earlier lookups succeeded.
    int id;
    missingId: {
      id = R.id.insert_image;
      LinearLayout insertImage = ViewBindings.findChildViewById(rootView, id);
      if (insertImage == null) {
        break missingId;
      }

      id = R.id.insert_image_by_other;
      LinearLayout insertImageByOther = ViewBindings.findChildViewById(rootView, id);
      if (insertImageByOther == null) {
        break missingId;
      }

      id = R.id.menu_line;
      View menuLine = ViewBindings.findChildViewById(rootView, id);
      if (menuLine == null) {
        break missingId;
      }

      id = R.id.show_recommend_photo;
      LinearLayout showRecommendPhoto = ViewBindings.findChildViewById(rootView, id);
      if (showRecommendPhoto == null) {
        break missingId;
      }

      id = R.id.take_photo;
      LinearLayout takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new InsertImageMenuBinding((LinearLayout) rootView, insertImage, insertImageByOther,
          menuLine, showRecommendPhoto, takePhoto);
    }
    // Converts the failed ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
