/*
 * Builds a full post row with date, visibility icons and action buttons on top of PostViewHolder3.
 * bindPost lets the parent bind first. It then reads display settings from the SETTING_PREF
 * preferences on every call and sets the visibility of the date, title and mood. Private posts
 * hide the social area and share icon and show a lock. One click listener handles body, share,
 * export and edit taps.
 */
package app.feed.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.like.LikeButton;

import app.post.PostConstants;
import app.util.DeviceUtil;
import app.util.PrefUtils;

public class PostViewHolder extends PostViewHolder3 {

    protected TextView dateText;
    protected ImageView shareOptionIcon;
    private Drawable defaultShareDrawable;

    protected LikeButton starButton;
    protected ImageView exportIcon;
    protected ImageView editIcon;
    protected ImageView lockIcon;
    protected ImageView pinIcon;
    private ViewGroup socialArea;

    public PostViewHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.date_text);

        socialArea = itemView.findViewById(R.id.social_area);

        shareOptionIcon = itemView.findViewById(R.id.share_option_icon);
        // Keeps the layout's share icon so that a later post without the subscribe-only flag can
        // restore it after another post swapped it.
        defaultShareDrawable = shareOptionIcon != null ? shareOptionIcon.getDrawable() : null;

        starButton = itemView.findViewById(R.id.post_starred);

        exportIcon = itemView.findViewById(R.id.post_export);

        editIcon = itemView.findViewById(R.id.post_edit);

        // overlayView is a field of the parent class, set here from this layout.
        overlayView = itemView.findViewById(R.id.more_menu_tooltip);

        lockIcon = itemView.findViewById(R.id.post_lock);

        pinIcon = itemView.findViewById(R.id.pin_icon);
    }

    @Override
    public void bindPost(Post post, View.OnClickListener onClickListener) {
        super.bindPost(post, onClickListener);

        bodyView.setOnClickListener(onClickListener);

        // bind Date
        dateText.setText(DeviceUtil.formatDateRes(context, 1000L * post.timeStamp,
                DeviceUtil.isUs(context) ?
                        PostConstants.dateFormats[1] :
                        PostConstants.dateFormats[0]));
        // The date is hidden when either the global setting or the post asks for it. The stored
        // stamp is in seconds and is multiplied by 1000 for milliseconds, and US devices use the
        // second entry of PostConstants.dateFormats.
        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_DATE", false) || post.isHideDate) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
        }

        // This step only ever hides the title; when the setting is off it leaves the title's
        // visibility as it is.
        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_TITLE", false) && titleView != null) {
            titleView.setVisibility(View.GONE);
        }

        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_MOOD", false)) {
            // INVISIBLE, rather than GONE, keeps the mood area's space in the layout.
            emojiContainer.setVisibility(View.INVISIBLE);
        } else {
            emojiContainer.setVisibility(View.VISIBLE);
        }

        socialArea.setVisibility(post.isPrivate ? View.GONE : View.VISIBLE);
        if (lockIcon != null) {
            lockIcon.setVisibility(post.isPrivate ? View.VISIBLE : View.GONE);
        }

        if (pinIcon != null) {
            pinIcon.setVisibility(post.isPin ? View.VISIBLE : View.GONE);
        }

        if (shareOptionIcon != null) {
            shareOptionIcon.setVisibility(post.isPrivate ? View.GONE : View.VISIBLE);
            if (post.isShowSubscribeOnly) {
                shareOptionIcon.setImageResource(R.drawable.ic_show_subscriber_vector);
            } else {
                shareOptionIcon.setImageDrawable(defaultShareDrawable);
            }
            shareOptionIcon.setOnClickListener(onClickListener);
        }

        starButton.setVisibility(View.VISIBLE);
        // A post counts as starred when starredTime is positive. The like listener is replaced
        // only when one exists; otherwise the previous listener stays.
        starButton.setLiked(post.starredTime > 0);

        if (likeListener != null) {
            starButton.setOnLikeListener(likeListener);
        }

        exportIcon.setVisibility(View.VISIBLE);
        exportIcon.setOnClickListener(onClickListener);

        editIcon.setVisibility(View.VISIBLE);
        editIcon.setOnClickListener(onClickListener);

    }

}
