package messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.MessageRoom;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.CommonUtils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Binds one MessageRoom to a recycled list row. Views are looked up once, in the constructor.
 */
public class MessageRoomViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView userPhoto;
    private TextView userName;
    private TextView lastMessage;
    private TextView time;
    private TextView badge;

    public MessageRoomViewHolder(View view) {
        super(view);

        context = view.getContext();
        userName = view.findViewById(R.id.userName);
        lastMessage = view.findViewById(R.id.lastMessage);
        userPhoto = view.findViewById(R.id.user_photo);
        badge = view.findViewById(R.id.badge);
        time = view.findViewById(R.id.time);
    }

    private void loadThumbnailImage(String userId) {
        // Thumbnails are read from the Firebase Storage path userThumbnail/<userId>, and Glide
        // loads the StorageReference directly.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("userThumbnail").child(userId);
        Glide.with(userPhoto.getContext())
                .load(storageRef)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(userPhoto);
    }

    public void bind(MessageRoom messageRoom, View.OnClickListener onClickListener) {
        // Rows are reused, so both branches set the image and the click listener. Otherwise a
        // previous room's photo or listener would remain.
        if (!TextUtils.isEmpty(messageRoom.user)) {
            loadThumbnailImage(messageRoom.user);
            userPhoto.setOnClickListener(onClickListener);
        }
        else {
            userPhoto.setImageResource(R.drawable.ic_account_circle_gray_vector);
            userPhoto.setOnClickListener(null);
        }
        userName.setText(messageRoom.userName);
        lastMessage.setText(messageRoom.lastMessage);
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
        // The count is still set while hidden.
        badge.setVisibility(messageRoom.unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
        badge.setText(Integer.toString(messageRoom.unreadCount));
        time.setText(CommonUtils.getTimeAgo(context, messageRoom.timeStamp));
    }
}
