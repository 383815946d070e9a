/*
 * Binds one comment row: author, text, avatar, delete/like/reply controls, like count, relative
 * time and an optional attached image. bind first checks the injected set of blocked ids and, on a
 * match, hands off to bindBlockedUser, which shows fixed resource text and hides media and like
 * controls. Otherwise the avatar and the attached image are fetched from Firebase Storage through
 * Glide. Every clickable child gets the one listener passed to bind, so that listener must tell
 * clicks apart by view. Visibility is set explicitly on each optional view a path uses, rather
 * than relying on layout defaults.
 */
package app.post2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Comment;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import com.bumptech.glide.request.RequestOptions;

import java.util.Set;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import login2.FirebaseAuthHelper;

import app.user.UserManager;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class CommentViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private TextView authorView;
    private TextView bodyView;
    private ImageView photoView;
    private ImageButton deleteButton;
    private TextView timeView;
    private ImageButton likeButton;
    private TextView likeCountView;
    private TextView replyView;
    private View childMarginView;
    private ImageView landImageView;
    private ImageView portImageView;
    /**
     * Stored by reference and checked at every bind, so changes the caller makes to this set later
     * affect later binds.
     */
    private Set<String> blockedUserIds;

    public CommentViewHolder(View itemView, Set<String> blockedUserIds) {
        super(itemView);

        context = itemView.getContext();
        this.blockedUserIds = blockedUserIds;

        authorView = (TextView) itemView.findViewById(R.id.comment_author);
        bodyView = (TextView) itemView.findViewById(R.id.comment_body);
        photoView = (ImageView) itemView.findViewById(R.id.comment_photo);
        deleteButton = (ImageButton) itemView.findViewById(R.id.delete_btn);
        timeView = (TextView) itemView.findViewById(R.id.time);
        likeButton = (ImageButton) itemView.findViewById(R.id.like_btn);
        likeCountView = (TextView) itemView.findViewById(R.id.comment_like_count);
        replyView = (TextView) itemView.findViewById(R.id.comment_reply);
        childMarginView = itemView.findViewById(R.id.child_comment_margin);
        portImageView = (ImageView) itemView.findViewById(R.id.port_image_body);
        landImageView = (ImageView) itemView.findViewById(R.id.land_image_body);
    }

    /**
     * Replaces author, text and avatar with fixed resources, so only the time comes from the
     * comment. The delete button becomes INVISIBLE, keeping its space, unless the current user
     * owns the post.
     */
    private void bindBlockedUser(Post post, Comment comment)
    {
        authorView.setText(context.getString(R.string.blockUserList));
        bodyView.setText(context.getString(R.string.blockedUserComment));
        photoView.setImageResource(R.drawable.ic_account_circle_gray_vector);
        replyView.setVisibility(View.GONE);
        bodyView.setVisibility(View.VISIBLE);
        landImageView.setVisibility(View.GONE);
        portImageView.setVisibility(View.GONE);
        likeCountView.setVisibility(View.GONE);

        int deleteButtonVisibility = post.uid.equals(FirebaseAuthHelper.getUserId()) ? View.VISIBLE : View.INVISIBLE;
        deleteButton.setVisibility(deleteButtonVisibility);
        likeButton.setVisibility(View.GONE);
        // This branch uses timeStamp even for replies, unlike the normal bind path.
        timeView.setText(CommonUtils.getTimeAgo(context, comment.timeStamp));
    }

    /**
     * DiskCacheStrategy.DATA caches the downloaded bytes, so the center crop and the 8 dp rounded
     * corners are reapplied when the image is read back from disk.
     */
    private void loadCommentImage(String imageKey, ImageView imageView)
    {
        // The view is made visible before the request starts. The storage path is
        // comment/<imageKey>, and RoundedCorners receives 8 dp converted to pixels.
        imageView.setVisibility(View.VISIBLE);

        StorageReference ref = FirebaseStorage.getInstance().getReference().child("comment").child(imageKey);
        Glide
                .with(context)
                .load(ref)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new CenterCrop(), new RoundedCorners(DeviceUtil.dpToPx(8)))
                )
                .into(imageView);
    }

    private void loadThumbnailImage(String uid)
    {
        // A null or empty uid returns before any request, leaving photoView unchanged.
        if (TextUtils.isEmpty(uid)) return;

        // The storage path is userThumbnail/<uid>. The gray account drawable is passed to both
        // placeholder and error.
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("userThumbnail").child(uid);
        // DiskCacheStrategy.NONE skips the disk cache, so an avatar missing from memory is fetched
        // from storage again.
        Glide.with(photoView.getContext())
                .load(ref)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .into(photoView);
    }

    public void bind(Comment comment, Post post, View.OnClickListener clickListener)
    {
        // A blocked author skips everything below, including all click listener setup.
        if (blockedUserIds.contains(comment.uid)) {
            bindBlockedUser(post, comment);
            return;
        }

        // name
        authorView.setText(comment.author);
        // text
        bodyView.setText(comment.text);

        // thumbnail image
        loadThumbnailImage(comment.uid);
        photoView.setOnClickListener(clickListener);

        // delete button
        int deleteButtonVisibility = (
                post.uid.equals(FirebaseAuthHelper.getUserId())
                || comment.uid.equals(FirebaseAuthHelper.getUserId())
                || UserManager.getInstance().isTestMode()
            ) ? View.VISIBLE : View.GONE;
        // The button is visible for the post owner, the comment author or in test mode, and GONE
        // otherwise. post.uid must be non-null, because it is dereferenced first.
        deleteButton.setVisibility(deleteButtonVisibility);
        deleteButton.setOnClickListener(clickListener);

        // like button
        int likeButtonVisibility = comment.uid.equals(FirebaseAuthHelper.getUserId()) ? View.INVISIBLE : View.VISIBLE;
        // Authors cannot like their own comment: the button turns INVISIBLE, so the row layout
        // does not shift.
        likeButton.setVisibility(likeButtonVisibility);
        likeButton.setOnClickListener(clickListener);

        portImageView.setOnClickListener(clickListener);
        landImageView.setOnClickListener(clickListener);

        // replyView
        int replyVisibility = TextUtils.isEmpty(comment.parentKey) ? View.VISIBLE : View.GONE;
        // Top-level comments, with an empty parentKey, show Reply and hide the indent margin.
        // Replies do the opposite, so the two visibilities are always complementary.
        replyView.setVisibility(replyVisibility);
        replyView.setOnClickListener(clickListener);
        int marginVisibility = TextUtils.isEmpty(comment.parentKey) ? View.GONE : View.VISIBLE;
        childMarginView.setVisibility(marginVisibility);

        // like icon & text
        Set<String> hasLikeCommentSet = PrefUtils.getStringSet(context, "COMMENT_PREF", "HAS_LIKE_COMMENT_KEY");
        // Liked state comes from a locally stored set of comment keys, not from the comment data;
        // a key present in the set picks the filled heart.
        boolean hasLikeComment = hasLikeCommentSet.contains(comment.key);
        int likeDrawable = hasLikeComment ? R.drawable.ic_heart_mini_vector : R.drawable.ic_heart_outline_mini_vector;
        likeButton.setImageResource(likeDrawable);
        int likeCountVisibility = (comment.likeCount == 0 ? View.GONE : View.VISIBLE);
        likeCountView.setVisibility(likeCountVisibility);
        // The text is set even when hidden; for example, a likeCount of 3 fills the likeCount
        // string with 3 and shows it, while 0 hides the counter.
        likeCountView.setText(context.getString(R.string.likeCount, comment.likeCount));

        // reply action
        replyView.setOnClickListener(clickListener);

        // post time
        int time = !TextUtils.isEmpty(comment.parentKey) ? comment.timeStamp2 : comment.timeStamp;
        // Replies (non-empty parentKey) use timeStamp2 and top-level comments use timeStamp; the
        // chosen int is formatted as relative time.
        String postTime = CommonUtils.getTimeAgo(context, time);
        timeView.setText(postTime);

        // Media
        boolean isImageEmpty = TextUtils.isEmpty(comment.imageKey);
        // With an image, the text body is hidden. Both image views are hidden first, so only the
        // one picked by isImagePortrait is made visible again by loadCommentImage.
        bodyView.setVisibility(isImageEmpty ? View.VISIBLE : View.GONE);
        landImageView.setVisibility(View.GONE);
        portImageView.setVisibility(View.GONE);
        if (!isImageEmpty) {
            ImageView imageView = comment.isImagePortrait ? portImageView : landImageView;
            loadCommentImage(comment.imageKey, imageView);
        }
    }
}
