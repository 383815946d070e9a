/*
 * Binds a post to a list item view on top of PostViewHolder. bindPost runs the base binding, lets
 * the body show in full with clickable links, and may show a one-time overlay tip. bindMedia picks
 * either a combined image-and-text container for posts with paragraphs, or a media container
 * showing a gif, a video, an image list or a single image, in that priority. Audio and music
 * binding is skipped for editor-v2 posts. The two container views are looked up once in the
 * constructor.
 */
package post.view;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.MultiImageContainer;
import com.obletro.communication.common.customview.LinearImageTextContainer;

import app.util.PrefUtils;

import app.feed.holder.PostViewHolder;

public class PostImageViewHolder extends PostViewHolder {

    /**
     * Shows gif, video or image media for posts without paragraphs.
     */
    private MultiImageContainer imageContainer;
    /**
     * Renders paragraph posts, given the base class's span and image-text listeners.
     */
    private LinearImageTextContainer imageTextContainer;

    public PostImageViewHolder(View v) {
        super(v);

        // findViewById gives null for an ID missing from the layout.
        imageContainer = v.findViewById(R.id.linear_image_body);
        imageTextContainer = v.findViewById(R.id.linear_image_text_body);
    }

    @Override
    public void bindPost(Post item, View.OnClickListener clickListener) {
        super.bindPost(item, clickListener);

        // Removes any line limit so the body is not cut short; LinkMovementMethod makes link spans
        // in it clickable.
        bodyView.setMaxLines(Integer.MAX_VALUE);
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());

        // True only when the tooltip flag is unset and the POST_PREF count is at least 2; a count
        // of 1 shows nothing.
        boolean showMoreOptionTooltip = !PrefUtils.getBoolean(context, "SHOWCASE_PREF", "IS_SHOW_MORE_OPTION_TOOLTIP", false)
                && PrefUtils.getInt(context, "POST_PREF", "IS_WRITE_POST_COUNT") >= 2;

        if (showMoreOptionTooltip) {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setText(R.string.moreOptionLists);

            // The flag is set as soon as the tip is shown, so later binds skip it.
            PrefUtils.putBoolean(context, "SHOWCASE_PREF", "IS_SHOW_MORE_OPTION_TOOLTIP", true);
        }
    }

    @Override
    protected void bindMedia(Post item, View.OnClickListener clickListener) {
        // A non-empty paragraph list takes priority over every other media field; the list must
        // not be null.
        if (item.paragraphInfoList.size() > 0) {
            if (imageBody != null) imageBody.setVisibility(View.GONE);
            if (imageContainer != null) imageContainer.setVisibility(View.GONE);

            imageTextContainer.setVisibility(View.VISIBLE);

            // Title and body are hidden because the image-text container shows the content.
            titleView.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);

            imageTextContainer.setPost(item, clickListener, spanListener, imageTextListener);
        } else {
            imageTextContainer.setVisibility(View.GONE);

            // First non-empty source wins: gif, then video, then image list, then single image.
            if (!TextUtils.isEmpty(item.gifImageUrl)) {
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setMediaUrl(item.gifImageUrl, item.isLocalData);
                imageContainer.setOnClickListener(clickListener);
            }
            else if (!TextUtils.isEmpty(item.videoUrl)) {
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setMediaUrl(item.videoUrl, item.isLocalData);
                imageContainer.setOnClickListener(clickListener);
            }
            else if (item.imageUrlList.size() > 0) {
                imageContainer.setVisibility(View.VISIBLE);

                imageContainer.setImageUrls(item.imageUrlList, item.isLocalData);
                imageContainer.setOnClickListener(clickListener);
            }
            else if (!TextUtils.isEmpty(item.imageUrl)) {
                imageContainer.setVisibility(View.VISIBLE);

                imageContainer.setImageUrl(item.imageUrl, item.isLocalData);
                imageContainer.setOnClickListener(clickListener);
            }
            else {
                // No media at all, so both media views are hidden.
                if (imageBody != null) imageBody.setVisibility(View.GONE);
                if (imageContainer != null) imageContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindAudioAndMusic(Post item, View.OnClickListener clickListener) {
        // skipped for posts written with the v2 editor
        if (item.isEditorV2()) return;
        // For other posts the base audio and music binding runs.
        super.bindAudioAndMusic(item, clickListener);
    }

    @Override
    protected void bindPlace(Post item, View.OnClickListener clickListener) {
        // Delegates to the base binding with no change.
        super.bindPlace(item, clickListener);
    }

    /**
     * Exposes the holder's item view.
     */
    public View getRootView() {
        return itemView;
    }
}
