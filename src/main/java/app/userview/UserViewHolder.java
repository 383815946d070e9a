/*
 * A RecyclerView row holder for a user. It binds a circular thumbnail from Firebase Storage
 * through Glide, the name and status message from two database lookups, and a delete click
 * listener supplied by the caller. The fields loading and loadingUid are shared between bind and
 * the async callbacks, so one flag guards both lookups across recycled rows.
 */
package app.userview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseError;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class UserViewHolder extends RecyclerView.ViewHolder // ---------- 뷰 홀더 -----------
{
    private ImageView photoView;
    private TextView nameView;
    private TextView messageView;
    private ImageButton deleteButton;
    private Context context;
    private boolean loading;
    private String loadingUid;

    /**
     * Views are found once here, so each later bind reuses them without searching the layout
     * again.
     */
    public UserViewHolder(View v) {
        super(v);
        this.context = v.getContext();
        this.nameView = v.findViewById(R.id.userName);
        this.photoView = v.findViewById(R.id.user_photo);
        this.messageView = v.findViewById(R.id.userDetailMessage);
        this.deleteButton = v.findViewById(R.id.delete_btn);
    }

    /**
     * Loads userThumbnail/<uid> from the default storage bucket, cropped to a circle, with the
     * gray account icon shown while loading and on error. With the disk cache off, no copy is kept
     * on disk, so a later bind may fetch the image again.
     */
    private void loadThumbnailImage(final String uid) {
        final StorageReference gsReference = FirebaseStorage
                .getInstance()
                .getReference()
                .child("userThumbnail")
                .child(uid);

        Glide.with(photoView.getContext())
                .load(gsReference)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(photoView);
    }

    public void bind(String uid, final View.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(uid)) { // 유저 썸네일 받아옴
            loadThumbnailImage(uid);
        } else {
            // A null or empty uid gets the default icon directly, and no storage request is made.
            photoView.setImageResource(R.drawable.ic_account_circle_gray_vector);
        }

        // While loading is true, later binds for the same uid skip both lookups, so the name and
        // message views keep their current text. Results for a uid this holder no longer shows are
        // ignored. Only the detail-message lookup of the current uid sets loading back to false.
        if (!loading || !TextUtils.equals(uid, loadingUid)) {
            loading = true;
            loadingUid = uid;
            // This lookup leaves loading as it is, and its onCancelled is empty, so a failed name
            // lookup leaves nameView unchanged.
            UserDBOperator.getTargetUserName(uid, new UserDBOperator.OnUserDataChangeListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onUserData(User user) {
                    if (TextUtils.equals(uid, loadingUid)) {
                        nameView.setText(user.username);
                    }
                }
            });

            // 유저 상태 메세지 받아옴
            UserDBOperator.getTargetUserDetailMessage(uid, new UserDBOperator.OnUserDataChangeListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Clearing loading on cancel lets the next bind for the same uid run both
                    // lookups again instead of skipping them.
                    if (TextUtils.equals(uid, loadingUid)) {
                        loading = false;
                    }
                }

                @Override
                public void onUserData(User user) {
                    if (TextUtils.equals(uid, loadingUid)) {
                        messageView.setText(user.statusMessage);
                        loading = false;
                    }
                }
            });
        }

        // The listener is set on every bind, even when the lookups are skipped, so a recycled
        // holder never keeps the previous row's listener.
        deleteButton.setOnClickListener(clickListener);
    }
}
