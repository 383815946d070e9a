/*
 * Post holder that shows a cropped storage image as the post thumbnail, plus two badges. A GIF
 * play button appears when the post has a GIF URL, and a multi-image icon appears when the image
 * list has more than one entry. bindMedia decides visibility and calls loadImage, which resolves
 * the name against Firebase Storage.
 */
package app.feed.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class MultiImagePostViewHolder extends PostViewHolder3 {
  private ImageView multiImageIcon;
  private ImageView gifPlayButton;

  public MultiImagePostViewHolder(View v) {
    super(v);
    // Stores the view's context in the context field that the shared parent holder declares, so
    // loadImage can hand it to Glide.
    this.context = v.getContext();
    multiImageIcon = v.findViewById(R.id.multi_image_icon);
    gifPlayButton = v.findViewById(R.id.gif_play_btn);
  }

  @Override
  protected void bindMedia(Post post, View.OnClickListener onClickListener) {
    if(gifPlayButton != null) {
      gifPlayButton.setVisibility(
              TextUtils.isEmpty(post.gifImageUrl)
                      ? View.GONE
                      : View.VISIBLE);
    }

    // post.imageUrlList must be non-null, because size() is called on it here and below. Two
    // entries show the icon; one or zero hide it.
    if(multiImageIcon != null) {
      multiImageIcon.setVisibility(
              post.imageUrlList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    // Even when the list is non-empty, the thumbnail is loaded from imageUrl, not from a list
    // entry.
    if(post.imageUrlList.size() > 0) {
      if(imageBody != null) {
        imageBody.setVisibility(View.VISIBLE);
        loadImage(post.imageUrl);
      }
    } else if(!TextUtils.isEmpty(post.imageUrl)) {
      if(imageBody != null) {
        imageBody.setVisibility(View.VISIBLE);
        loadImage(post.imageUrl);
      }
    } else {
      // With no list entries and an empty imageUrl, the image view is removed from layout
      // entirely.
      if(imageBody != null) {
        imageBody.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Loads images/<imageUrl> from the default bucket. DATA caching keeps the downloaded bytes on
   * disk, and HIGH priority moves these requests ahead of normal ones in Glide's queue.
   */
  protected void loadImage(String imageUrl) {
    StorageReference ref = FirebaseStorage.getInstance().getReference()
            .child("images")
            .child(imageUrl);
    Glide.with(context)
            .load(ref)
            .apply(new com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                    .priority(Priority.HIGH))
            .into(imageBody);
  }
}
