/*
 * Shows one chat message in a recycler row as either a text body with links or an image loaded
 * from Firebase Storage. bind fills the text, relative time and unread marker, then wires taps on
 * the image and long presses on the row and image to the adapter's listener, which receives the
 * image key or the message. The image is fetched only when the message has a non-empty image key,
 * so text messages never call storage.
 */
package message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView messageBody;
    private TextView time;
    private TextView unreadCount;
    private ImageView imageBody;


    public MessageViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        messageBody = (TextView) itemView.findViewById(R.id.message_body);
        time = (TextView) itemView.findViewById(R.id.time);
        unreadCount = (TextView) itemView.findViewById(R.id.unreadCount);
        imageBody = (ImageView) itemView.findViewById(R.id.image_body);
    }

    private void onImageClick(MessageAdapter.MessageActionListener listener, Message message, View view) {
        listener.onContentClick(imageBody, message.imageKey);
    }

    /**
     * Returning true marks the long press as handled, so no click follows it; the row and the
     * image both report the whole message as selected.
     */
    private static boolean onItemLongClick(MessageAdapter.MessageActionListener listener, Message message, View view) {
        listener.onMessageSelected(message);
        return true;
    }

    private static boolean onImageLongClick(MessageAdapter.MessageActionListener listener, Message message, View view) {
        listener.onMessageSelected(message);
        return true;
    }

    /**
     * Loads the file at message/<imageKey> in the default storage bucket, keeps the fetched source
     * data in Glide's disk cache, and center-crops before rounding the corners to 8 dp.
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

    public void bind(Message message, MessageAdapter.MessageActionListener listener) {
        messageBody.setText(message.text);
        // Linkify scans the text already on the view, so it must run after setText; matches of the
        // shared URL pattern become tappable links.
        Linkify.addLinks(messageBody, PostConstants.urlPattern, "");
        time.setText(CommonUtils.getTimeAgo(context, message.timeStamp));
        unreadCount.setVisibility(message.isUnRead ? View.VISIBLE : View.GONE);

        // A null or empty key means a text message; both views get their visibility set on every
        // bind, so a recycled row never keeps the previous message's text or image mode.
        boolean isImagePost = !TextUtils.isEmpty(message.imageKey);
        imageBody.setOnClickListener(view -> onImageClick(listener, message, view));

        imageBody.setVisibility(isImagePost ? View.VISIBLE : View.GONE);
        messageBody.setVisibility(isImagePost ? View.GONE : View.VISIBLE);

        itemView.setOnLongClickListener(view -> onItemLongClick(listener, message, view));
        imageBody.setOnLongClickListener(view -> onImageLongClick(listener, message, view));


        // Loading is skipped for text messages, so storage is never asked for a file with no name.
        if (isImagePost)
            loadImage(message.imageKey);
    }

}
