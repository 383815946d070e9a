/*
 * Extends the shared post row to show a full post: unlimited body lines, tappable links, a visible
 * comment count, and a read counter gated by a remote config flag. bindPost calls the parent first
 * and then overrides its display choices. bindMedia chooses between a paragraph-based
 * text-and-image container and a single media container. Editor-v2 posts skip
 * super.bindAudioAndMusic. bound records that bindPost ran, and setCommentCount lets the caller
 * update the count text later.
 */
package app.post2;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.holder.PostViewHolder3;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.MultiImageContainer;
import com.obletro.communication.common.customview.LinearImageTextContainer;

import config.RemoteConfigManager;

public class PostViewHolder extends PostViewHolder3 {
    private ImageView viewCountIcon;
    private TextView viewCountText;
    /**
     * Set to true by bindPost and never reset, so it tells whether any bind has happened on this
     * holder, not which post is shown.
     */
    private boolean bound;
    private MultiImageContainer linearImageContainer;
    private LinearImageTextContainer linearImageTextContainer;

    public PostViewHolder(View itemView) {
        super(itemView);

        viewCountIcon = (ImageView)itemView.findViewById(R.id.viewCountIcon);
        viewCountText = (TextView)itemView.findViewById(R.id.viewCount);
        linearImageContainer = (MultiImageContainer) itemView.findViewById(R.id.linear_image_body);
        linearImageTextContainer = (LinearImageTextContainer) itemView.findViewById(R.id.linear_image_text_body);
        bodyView.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    public void bindPost(Post post, View.OnClickListener listener) {
        super.bindPost(post, listener);
        // Reapplied after super.bindPost so the body stays unlimited whatever the parent call set.
        bodyView.setMaxLines(Integer.MAX_VALUE);

        // The flag is read as a string, and Boolean.parseBoolean gives true only for "true" in any
        // case. For any other value this block is skipped and the two views keep their current
        // visibility.
        boolean isShowViewCount = Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_show_view_count"));
        if (isShowViewCount) {
            viewCountIcon.setVisibility(View.VISIBLE);
            viewCountText.setVisibility(View.VISIBLE);
            viewCountText.setText(Integer.toString(post.readCount));
        }

        commentCount.setVisibility(View.VISIBLE);
        // LinkMovementMethod makes link spans in the body respond to taps.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bound = true;
    }

    @Override
    protected void bindMedia(Post post, View.OnClickListener listener) {
        // Posts with paragraph info use the text-and-image container and hide title, body and the
        // other media views, then return so no single-media branch runs. paragraphInfoList must be
        // non-null, and linearImageTextContainer must exist in the layout.
        if (post.paragraphInfoList.size() > 0) {
            if (imageBody != null) {
                imageBody.setVisibility(View.GONE);
            }
            if (linearImageContainer != null) {
                linearImageContainer.setVisibility(View.GONE);
            }
            linearImageTextContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);
            linearImageTextContainer.setPost(post, listener, this.spanListener, this.imageTextListener);
            return;
        }

        linearImageTextContainer.setVisibility(View.GONE);
        // Otherwise media is picked in priority order: GIF, then video, then image list, then
        // single image. For example, a post with both a videoUrl and two image URLs shows only the
        // video.
        if (!TextUtils.isEmpty(post.gifImageUrl)) {
            linearImageContainer.setVisibility(View.VISIBLE);
            linearImageContainer.setMediaUrl(post.gifImageUrl, post.isLocalData);
            linearImageContainer.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(post.videoUrl)) {
            linearImageContainer.setVisibility(View.VISIBLE);
            linearImageContainer.setMediaUrl(post.videoUrl, post.isLocalData);
            linearImageContainer.setOnClickListener(listener);
        } else if (post.imageUrlList.size() > 0) {
            linearImageContainer.setVisibility(View.VISIBLE);
            linearImageContainer.setImageUrls(post.imageUrlList, post.isLocalData);
            linearImageContainer.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(post.imageUrl)) {
            linearImageContainer.setVisibility(View.VISIBLE);
            linearImageContainer.setImageUrl(post.imageUrl, post.isLocalData);
            linearImageContainer.setOnClickListener(listener);
        } else {
            // imageBody is hidden only here and in the paragraph branch; the media branches leave
            // it as the parent call set it.
            if (imageBody != null) {
                imageBody.setVisibility(View.GONE);
            }
            if (linearImageContainer != null) {
                linearImageContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindAudioAndMusic(Post postItem, View.OnClickListener clickListener) {
        // Editor-v2 posts return before super.bindAudioAndMusic is called.
        if (postItem.isEditorV2()) return;

        super.bindAudioAndMusic(postItem, clickListener);
    }

    public boolean isBound() {
        return bound;
    }

    public void setCommentCount(int count) {
        // Does nothing when the layout has no commentCount view; otherwise the count is written as
        // plain decimal text.
        if (commentCount != null) {
            commentCount.setText(Integer.toString(count));
        }
    }
}
