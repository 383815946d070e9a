/*
 * Fills one notification row in a RecyclerView: relative time, an avatar chosen by sender id and
 * type, body text with the sender or alarm name highlighted, and read-state controls. bind runs on
 * every reuse of the holder, so it first clears any pending Glide load and click handler before
 * choosing a new image. Remote avatars come from Firebase Storage and memory-collection images
 * from a local file. Both load through Glide into the same ImageView.
 */
package ui.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obletro.communication.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.notification.Notification;
import app.post.NotificationType;
import app.util.CommonUtils;
import app.util.StorageUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    private TextView notificationBody;
    private ImageView userPhoto;
    private TextView time;
    private TextView badge;
    private ImageButton deleteButton;

    private Context context;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        notificationBody = (TextView) itemView.findViewById(R.id.notification_body);
        userPhoto = (ImageView) itemView.findViewById(R.id.user_photo);
        time = (TextView) itemView.findViewById(R.id.time);
        badge = (TextView) itemView.findViewById(R.id.badge);
        deleteButton = (ImageButton) itemView.findViewById(R.id.delete_btn);
    }

    /**
     * Loads the file that StorageUtils.getImageFile resolves from fileName, with Glide disk
     * caching turned off.
     */
    private void loadLocalImage(String fileName) {
        File photoFile = StorageUtils.getImageFile(context, fileName);
        RequestManager mGlideRequestManager = Glide.with(context);
        BaseRequestOptions<RequestOptions> mGlideRequestOptions = new RequestOptions();
        mGlideRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        mGlideRequestManager.load(photoFile)
                .apply(mGlideRequestOptions)
                .into(userPhoto);
    }

    /**
     * Fetches the sender thumbnail stored under userThumbnail/<userKey> and circle-crops it,
     * showing the gray account icon while loading and on failure. With disk caching off, each bind
     * fetches it again instead of reading a disk-cached copy.
     */
    private void loadThumbnailImage(String userKey) {
        StorageReference imageRef = FirebaseStorage.getInstance().getReference().child("userThumbnail").child(userKey);
        RequestManager mGlideRequestManager = Glide.with(userPhoto.getContext());
        RequestOptions glideRequestOptions = new RequestOptions()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        mGlideRequestManager.load(imageRef)
                .apply(glideRequestOptions)
                .into(userPhoto);
    }

    public void bind(Notification notification, View.OnClickListener listener) {
        time.setText(CommonUtils.getTimeAgo(context, notification.timeStamp));
        String diaryAlarmName = context.getString(R.string.diaryAlarmName);

        // load user photo
        Glide.with(userPhoto.getContext()).clear(userPhoto);
        userPhoto.setOnClickListener(null);
        if (!TextUtils.isEmpty(notification.uid)) {
            // Two reserved uids select built-in icons: -1 the launcher icon and -2 the alarm icon.
            // Only other non-empty uids get a remote photo and a clickable avatar.
            if (notification.uid.equals("-1")) {
                userPhoto.setImageResource(R.mipmap.ic_launcher);
            } else if (notification.uid.equals("-2")) {
                userPhoto.setImageResource(R.drawable.ic_alarm_vector);
            } else {
                loadThumbnailImage(notification.uid);
                userPhoto.setOnClickListener(listener);
            }

        } else if (notification.type == NotificationType.COLLECT_MEMORY) {
            if (!TextUtils.isEmpty(notification.imageUrl)) {
                loadLocalImage(notification.imageUrl);
            } else {
                userPhoto.setImageResource(R.drawable.ic_history_primary_vector);
            }
        } else {
            userPhoto.setImageResource(R.drawable.ic_account_circle_gray_vector);
            userPhoto.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(notification.userName)) {
            // Formats the type's string resource with the user name, then colors and bolds the
            // first occurrence of the name. For example, a body of "Sam commented" gives start 0
            // and end 3.
            String body = context.getString(notification.type.getStringResId(), notification.userName);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(body);
            int start = body.indexOf(notification.userName);
            int end = body.indexOf(notification.userName) + notification.userName.length();
            // A name may end exactly at the end of body, because end may equal body.length().
            if (start >= 0 && start < end && body.length() >= end) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_text)),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            notificationBody.setText(spannableStringBuilder);
        } else {
            // set body text
            if (notification.message.contains(diaryAlarmName)) {
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(notification.message);
                int start = notification.message.indexOf(diaryAlarmName);
                int end = notification.message.indexOf(diaryAlarmName) + diaryAlarmName.length();

                // Only the first occurrence of the alarm name is highlighted; contains() above
                // ensures indexOf finds it.
                if (start >= 0 && start < end) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.primary_text)),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                notificationBody.setText(spannableStringBuilder);
            } else {
                notificationBody.setText(notification.message);
            }
        }

        // Unread rows show the badge and hide delete, and read rows do the reverse, so the delete
        // button appears only once a notification is read.
        badge.setVisibility(notification.isRead ? View.INVISIBLE : View.VISIBLE);
        deleteButton.setVisibility(notification.isRead ? View.VISIBLE : View.INVISIBLE);

        // Avatar and delete button share one listener, which receives whichever view was clicked.
        deleteButton.setOnClickListener(listener);
    }
}
