/*
 * Builds icon bitmaps with the maps utility IconGenerator, using one generator per icon style. The
 * constructor prepares both of them. One draws text inside the inflated item_post_cluster layout.
 * The other renders a padded square ImageView sized from custom_cluster_size. H labels the first
 * icon with cluster.b(). G fills the shared ImageView with the post's stored image or a fallback
 * drawable, then renders it. Both pass the bitmap, wrapped by xb.b_2.a, to h2 on the given sink. K
 * returns true only when cluster.b() is above 1.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.StorageUtils;

import ch.b_2;

import clustering.PostClusterItem;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.google.maps.android.ui.IconGenerator;

import vb.c_2;

import xb.d_2;

public class PostClusterRenderer extends b_2<PostClusterItem> {

    private final IconGenerator countIconGenerator;
    private final IconGenerator customIconGenerator;
    private final int customClusterSize;
    private final ImageView customIconView;
    private ImageView clusterImageView;
    private Context context;

    public PostClusterRenderer(Context context, c_2 clusterManager, ah.c_2<PostClusterItem> clusterItemListener) {
        super(context, clusterManager, clusterItemListener);
        this.context = context;

        countIconGenerator = new IconGenerator(this.context);
        customIconGenerator = new IconGenerator(this.context);

        View clusterImageContainer = LayoutInflater.from(this.context).inflate(R.layout.item_post_cluster, null);
        countIconGenerator.setContentView(clusterImageContainer);
        clusterImageView = (ImageView) clusterImageContainer.findViewById(R.id.image);

        // A single ImageView is reused by every G call, so each call overwrites its image before
        // rendering it and calls must not interleave.
        customIconView = new ImageView(this.context);
        customClusterSize = (int) this.context.getResources().getDimension(R.dimen.custom_cluster_size);
        customIconView.setLayoutParams(new ViewGroup.LayoutParams(customClusterSize, customClusterSize));

        // The same dimension pads all four sides, so the drawn image area is the size minus twice
        // the padding.
        int customClusterPadding = (int) this.context.getResources().getDimension(R.dimen.custom_cluster_padding);
        customIconView.setPadding(customClusterPadding, customClusterPadding, customClusterPadding, customClusterPadding);
        customIconGenerator.setContentView(customIconView);
    }

    @Override
    protected void H(ah.a_2<PostClusterItem> cluster, d_2 markerOptionsSink) {
        // String.valueOf turns the value from b() into the label; for example, a b() of 5 draws
        // the text "5" in the inflated layout.
        Bitmap clusterIcon = countIconGenerator.makeIcon(String.valueOf(cluster.b()));
        markerOptionsSink.h2(xb.b_2.a(clusterIcon));
    }

    @Override
    protected boolean K(ah.a_2 cluster) {
        // A value of exactly 1 returns false.
        return cluster.b() > 1;
    }

    @Override
    protected void G(PostClusterItem clusterItem, d_2 markerOptionsSink) {
        Post postItem = clusterItem.getPost();
        // The stored image is loaded only for local posts with a non-empty imageUrl; remote posts,
        // or posts with an empty URL, show btn_sort_n instead.
        if (!TextUtils.isEmpty(postItem.imageUrl) && postItem.isLocalData) {
            Bitmap imageBitmap = StorageUtils.loadImage(context, postItem.imageUrl);
            customIconView.setImageBitmap(imageBitmap);
        } else {
            customIconView.setImageResource(R.drawable.btn_sort_n);
        }

        // makeIcon without text renders the content view as it was last set, so the image chosen
        // above is what ends up in the bitmap.
        Bitmap customBitmap = customIconGenerator.makeIcon();
        markerOptionsSink.h2(xb.b_2.a(customBitmap));
    }
}
