/*
 * Post row titled "subscribed posts" with a visible see-all link that opens the subscribed-posts
 * scene.
 */
package app.feed.holder;

import android.app.Activity;
import android.view.View;

import com.obletro.communication.R;

import app.util.SceneLauncher;

public class SubscribedPostViewHolder extends PostRowViewHolder {

  public SubscribedPostViewHolder(View v) {
    super(v);
    titleView.setText(R.string.subscribedPost);
    moreView.setVisibility(View.VISIBLE);
    moreView.setOnClickListener(v1 -> onSeeAllClick(v1));
  }

  private void onSeeAllClick(View view) {
    // The context must be an Activity, or this cast throws ClassCastException.
    SceneLauncher.launchSubscribingPost((Activity) context, view);
  }
}
