/*
 * Shows a chat message from another user in a recycler row: author name, avatar, text or image,
 * and relative time. The avatar comes from a thumbnail key fixed when the holder is built, so
 * every message bound to one holder shows the same avatar, while text, image and time change with
 * each bind. Taps on the avatar pass the sender's uid to the adapter's listener and taps on the
 * image pass its image key; no long-press handling is set here.
 */
package message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageAdapter;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Message;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.CommonUtils;
import app.util.DeviceUtil;

import app.post.PostConstants;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class OtherMessageViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Storage file name of the avatar, set once in the constructor and reused by every bind; null
     * or empty shows the default account icon instead.
     */
    private String thumbnailKey;
    private TextView authorName;
    private TextView messageBody;

    private ImageView photo;
    private ImageView imageBody;
    private TextView time;

    public OtherMessageViewHolder(View itemView, String thumbnailKey) {
        super(itemView);
        context = itemView.getContext();

        this.thumbnailKey = thumbnailKey;
        authorName = (TextView) itemView.findViewById(R.id.message_author);
        messageBody = (TextView) itemView.findViewById(R.id.message_body);
        photo = (ImageView) itemView.findViewById(R.id.message_photo);
        imageBody = (ImageView) itemView.findViewById(R.id.image_body);
        time = (TextView) itemView.findViewById(R.id.time);
    }

    /**
     * Gives the listener the avatar view together with the sender's uid, so it knows both where
     * the tap came from and whose profile it is.
     */
    private void onPhotoClick(MessageAdapter.MessageActionListener listener, Message message, View view) {

        listener.onAvatarClick(photo, message.uid);
    }

    private void onImageClick(MessageAdapter.MessageActionListener listener, Message message, View view) {
        listener.onContentClick(imageBody, message.imageKey);
    }

    /**
     * Loads message/<imageKey> from the default storage bucket with source data kept in Glide's
     * disk cache, center-cropped and then rounded to 8 dp corners.
     */
    private void loadImage(String imageKey) {
        if (imageBody == null)
            return;

        StorageReference messageRef = FirebaseStorage.getInstance()
                .getReference()
                .child("message")
                .child(imageKey);

        Glide
                .with(context)
                .load(messageRef)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop(), new RoundedCorners(DeviceUtil.dpToPx(8))))
                .into(imageBody);


    }

    /**
     * Loads userThumbnail/<fileName> as a circle, showing the gray account icon while loading and
     * on failure; DiskCacheStrategy.NONE skips the disk cache, so the avatar is fetched again
     * unless Glide still holds it in memory.
     */
    private void loadThumbnailImage(String fileName) {
        StorageReference storageReference = FirebaseStorage.getInstance()
                .getReference().child("userThumbnail").child(fileName);
        Glide
                .with(photo.getContext())
                .load(storageReference)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                ).into(photo);
    }

    public void bind(Message message, MessageAdapter.MessageActionListener listener) {
        authorName.setText(message.author);
        messageBody.setText(message.text);

        // Without a key the default icon is set directly rather than asking storage for an unnamed
        // file.
        if (!TextUtils.isEmpty(thumbnailKey))
            loadThumbnailImage(thumbnailKey);
        else
            photo.setImageResource(R.drawable.ic_account_circle_gray_vector);


        photo.setOnClickListener(view -> onPhotoClick(listener, message, view));
        imageBody.setOnClickListener(view -> onImageClick(listener, message, view));

        // Runs after setText because Linkify marks links in the text already on the view.
        Linkify.addLinks(messageBody, PostConstants.urlPattern, "");

        time.setText(CommonUtils.getTimeAgo(context, message.timeStamp));

        // A non-empty image key switches the row to image mode: the text is hidden and the image
        // shown and loaded; otherwise the reverse, and resetting both on each bind keeps a
        // recycled row from showing the previous message's mode.
        boolean isImagePost = !TextUtils.isEmpty(message.imageKey);
        imageBody.setVisibility(isImagePost ? View.VISIBLE : View.GONE);
        messageBody.setVisibility(isImagePost ? View.GONE : View.VISIBLE);

        if (isImagePost)
            loadImage(message.imageKey);

    }

}
