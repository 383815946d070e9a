/*
 * Post row titled with the recommended-old-posts string.
 */
package app.feed.holder;

import android.view.View;

import com.obletro.communication.R;

public class RecommendOldPostViewHolder extends PostRowViewHolder {

  public RecommendOldPostViewHolder(View v) {
    super(v);
    titleView.setText(R.string.recommendOldPost);
  }
}
