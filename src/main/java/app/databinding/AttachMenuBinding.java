/*
 * Binds the attach-menu layout by finding its five required child views under a LinearLayout root
 * and keeping them in final fields. One static bind call does all the work. It looks up each ID in
 * turn, and the first ID that resolves to no view ends the search with a NullPointerException
 * naming that resource. EditorBinding calls bind on its attach holder view and keeps the result as
 * its attachMenu field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.obletro.communication.R;

public final class AttachMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout insertLocation;

  @NonNull
  public final LinearLayout insertMusic;

  @NonNull
  public final LinearLayout insertVideo;

  @NonNull
  public final View menuLine;

  @NonNull
  public final LinearLayout newVoice;

  private AttachMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout insertLocation,
      @NonNull LinearLayout insertMusic, @NonNull LinearLayout insertVideo,
      @NonNull View menuLine, @NonNull LinearLayout newVoice) {
    this.rootView = rootView;
    this.insertLocation = insertLocation;
    this.insertMusic = insertMusic;
    this.insertVideo = insertVideo;
    this.menuLine = menuLine;
    this.newVoice = newVoice;
  }

  @NonNull
  public static AttachMenuBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a failed lookup can still be named; for example,
    // a missing insert_music leaves it at R.id.insert_music when the block is left.
    int id;
    missingId: {
      id = R.id.insert_location;
      LinearLayout insertLocation = ViewBindings.findChildViewById(rootView, id);
      if (insertLocation == null) {
        break missingId;
      }

      id = R.id.insert_music;
      LinearLayout insertMusic = ViewBindings.findChildViewById(rootView, id);
      if (insertMusic == null) {
        break missingId;
      }

      id = R.id.insert_video;
      LinearLayout insertVideo = ViewBindings.findChildViewById(rootView, id);
      if (insertVideo == null) {
        break missingId;
      }

      id = R.id.menu_line;
      View menuLine = ViewBindings.findChildViewById(rootView, id);
      if (menuLine == null) {
        break missingId;
      }

      id = R.id.new_voice;
      LinearLayout newVoice = ViewBindings.findChildViewById(rootView, id);
      if (newVoice == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root passed in is a LinearLayout.
      return new AttachMenuBinding((LinearLayout) rootView, insertLocation, insertMusic, insertVideo,
          menuLine, newVoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
