/*
 * A post row that turns on slide photo preview when it is created and, after the parent binds a
 * post, hides its text area and title view.
 */
package app.feed.holder;

import android.view.View;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

public class TextPostViewHolder extends PostViewHolder {
    private View postTextArea;
    private View titleView2;

    public TextPostViewHolder(View view) {
        super(view);
        isSlidePhotoPreview = true;
        postTextArea = view.findViewById(R.id.post_text_area);
        titleView2 = view.findViewById(R.id.title);
    }

    @Override
    public void bindPost(Post post, View.OnClickListener onClickListener) {
        super.bindPost(post, onClickListener);
        // These run after super.bindPost, so they override whatever visibility the parent set.
        postTextArea.setVisibility(View.GONE);
        titleView2.setVisibility(View.GONE);
    }
}
