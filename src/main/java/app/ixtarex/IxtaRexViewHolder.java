/*
 * Holds one row's views, found by id once in the constructor and reused each time the row is
 * bound. bind shows the author name and loads a circle-cropped photo from the storage path
 * userThumbnail/<key> through Glide, with a gray account icon as placeholder and on error. It
 * attaches the same click listener to the photo, the name and both buttons, and shows only one of
 * the subscribe and unsubscribe buttons, based on whether the key is in the current user's
 * followings.
 */
package app.ixtarex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.user.UserManager;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class IxtaRexViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView userPhotoView;
    private TextView userNameView;
    private TextView subscribeButton;
    private TextView unsubscribeButton;

    public IxtaRexViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        userNameView = itemView.findViewById(R.id.userName);
        userPhotoView = itemView.findViewById(R.id.user_photo);
        subscribeButton = itemView.findViewById(R.id.subscribe);
        unsubscribeButton = itemView.findViewById(R.id.unsubscribe);
    }

    private void loadThumbnailImage(String userId) {
        // Load the image using Glide
        String queryUserId = userId;
        // Builds the image path from the key: a key "abc" gives userThumbnail/abc.
        StorageReference storageReference = FirebaseStorage.getInstance()
                .getReference()
                .child("userThumbnail").child(queryUserId);

        Glide.with(userPhotoView.getContext())
                .load(storageReference)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(userPhotoView);
    }

    public void bind(PostIxtaRex data, View.OnClickListener clickListener) {
        // A null or empty key skips the storage lookup and sets the default icon directly,
        // replacing any image left from an earlier bind of this recycled row.
        if (!TextUtils.isEmpty(data.key)) {
            loadThumbnailImage(data.key);
        } else {
            userPhotoView.setImageResource(R.drawable.ic_account_circle_gray_vector);
        }

        userNameView.setText(data.author);
        // All four views share one listener; the adapter tells them apart by view id.
        userPhotoView.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        subscribeButton.setOnClickListener(clickListener);
        unsubscribeButton.setOnClickListener(clickListener);

        // Exactly one button is visible: unsubscribe when the key is in the followings, subscribe
        // otherwise.
        boolean isSubscribedUser = UserManager.getInstance().getFollowings().contains(data.key);
        subscribeButton.setVisibility(isSubscribedUser ? View.GONE : View.VISIBLE);
        unsubscribeButton.setVisibility(isSubscribedUser ? View.VISIBLE : View.GONE);
    }
}
