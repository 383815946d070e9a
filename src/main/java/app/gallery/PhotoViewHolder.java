/*
 * Wraps a row whose whole view is an ImageView and sets its picture from a drawable resource id.
 */
package app.gallery;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView photoView;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        // The cast requires the item view itself to be an ImageView, or construction throws
        // ClassCastException.
        photoView = (ImageView)itemView;
    }

    public void setPhotoResource(int photoResource) {
        photoView.setImageResource(photoResource);
    }
}
