/*
 * Builds a grid cell that shows one image and sends taps to the given listener. The image is
 * loaded from a file that StorageUtils resolves from a URI string, and cropped to fill the view.
 * Memory and disk caching are both turned off, so each bind reads the file again and picks up
 * changes to it.
 */
package app.feed.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;

import java.io.File;

import app.util.StorageUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private ImageView imageView;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.image_body);
    }

    public void bind(String uri, View.OnClickListener listener) {
        loadImage(uri);
        imageView.setOnClickListener(listener);
    }


    /**
     * Protected so a subclass can load the image differently; bind calls it before setting the tap
     * listener.
     */
    protected void loadImage(String uri) {
        File file = StorageUtils.getImageFile(mContext, uri);

        Glide.with(mContext)
                .load(file)
                .apply(new RequestOptions().transform(new CenterCrop())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }
}
