/*
 * Shows one person as a circular thumbnail. bind passes the item's key to loadThumbnailImage,
 * which loads the picture from Firebase Storage with Glide. It then puts the caller's click
 * listener on the photo view alone, not on the whole row.
 */
package app.feed.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class LikedPersonViewHolder extends RecyclerView.ViewHolder {

  private Context context;
  private ImageView authorPhoto;

  public LikedPersonViewHolder(View v) {
    super(v);
    context = v.getContext();
    authorPhoto = v.findViewById(R.id.author_photo);
  }

  public void bind(PostIxtaRex item, View.OnClickListener listener) {
    loadThumbnailImage(item.key);
    authorPhoto.setOnClickListener(listener);
  }


  /**
   * Returns without loading when the layout has no author_photo view.
   */
  protected void loadThumbnailImage(String authorId) {
    if(authorPhoto == null) {
      return;
    }
    // Clearing any earlier request on this view stops a recycled holder from showing the previous
    // person's picture while the new one loads.
    Glide.with(authorPhoto.getContext()).clear(authorPhoto);
    // Thumbnails are looked up under userThumbnail/<authorId> in the default storage bucket.
    StorageReference ref = FirebaseStorage.getInstance()
            .getReference()
            .child("userThumbnail")
            .child(authorId);
    // The same gray account icon serves as placeholder and error image. Disk caching is off, so
    // each bind fetches the thumbnail again instead of reading a disk copy.
    Glide.with(context)
            .load(ref)
            .apply(new com.bumptech.glide.request.RequestOptions()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                    .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            ).into(authorPhoto);
  }
}
