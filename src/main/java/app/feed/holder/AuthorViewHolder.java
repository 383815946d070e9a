/*
 * Shows one author row in a list. bind sets the name, starts the avatar load and puts one click
 * listener on the photo, name, subscribe and delete views, so the listener has to tell those four
 * apart by the View it receives. The avatar comes from Firebase Storage under
 * userThumbnail/<userId> and is loaded through Glide.
 */
package app.feed.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;
import parcel.PersonData;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class AuthorViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private ImageView authorPhoto;
    private TextView authorName;
    private TextView subscribeView;
    private ImageButton deleteButton;

    public AuthorViewHolder(View view) {
        super(view);

        context = view.getContext();
        authorPhoto = view.findViewById(R.id.author_photo);
        authorName = view.findViewById(R.id.author);
        subscribeView = view.findViewById(R.id.subscribe);
        deleteButton = view.findViewById(R.id.delete_btn);
    }

    public void bind(PersonData personData, View.OnClickListener onClickListener) {
        loadThumbnailImage(personData.userId);
        authorName.setText(personData.userName);
        authorPhoto.setOnClickListener(onClickListener);
        authorName.setOnClickListener(onClickListener);
        subscribeView.setOnClickListener(onClickListener);
        deleteButton.setOnClickListener(onClickListener);
    }

    /**
     * Clears any request still tied to the photo view first, so a recycled row does not receive
     * the previous author's image. The same gray account icon serves as placeholder and error
     * image, and the result is circle-cropped. Disk caching is off, so the thumbnail is fetched
     * again unless Glide's memory cache still holds it.
     */
    protected void loadThumbnailImage(String uid) {
        if (authorPhoto == null) {
            return;
        }

        Glide.with(authorPhoto.getContext())
                .clear(authorPhoto);
        StorageReference user_thumbnail_ref = FirebaseStorage.getInstance().getReference().child("userThumbnail").child(uid);
        Glide.with(context)
                .load(user_thumbnail_ref)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(authorPhoto);
    }
}
