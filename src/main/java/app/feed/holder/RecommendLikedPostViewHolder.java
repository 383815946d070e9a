/*
 * Post row titled with the recommended-liked-posts string.
 */
package app.feed.holder;

import android.view.View;

import com.obletro.communication.R;

public class RecommendLikedPostViewHolder extends PostRowViewHolder {

  public RecommendLikedPostViewHolder(View v) {
    super(v);
    titleView.setText(R.string.recommendLikedPost);
  }
}
