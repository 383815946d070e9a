/*
 * Shows a horizontally scrolling strip of square tiles, one per media name, each loaded through
 * MultiImageContainer.load. Every set call first releases the Glide requests and tiles from the
 * previous call. Mini mode takes effect only on the next set call.
 */
package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import model.SyncRecord;

/**
 * Shows the media of a post card side by side in a horizontal slide; mini mode uses small tiles.
 */
public class SlidingImageContainer extends HorizontalScrollView {
    /**
     * The single child HorizontalScrollView allows; all tiles go inside it.
     */
    private final LinearLayout strip;
    /**
     * Read only when tiles are built, so changing it does not resize existing tiles.
     */
    private boolean miniMode;

    public SlidingImageContainer(Context context) {
        this(context, null);
    }

    public SlidingImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public void setMiniMode(boolean miniMode) {
        this.miniMode = miniMode;
    }

    public void release() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Clears Glide's request for each tile before the views are dropped.
            Glide.with(getContext()).clear(strip.getChildAt(i));
        }
        strip.removeAllViews();
    }

    public void setParagraphs(List<SyncRecord> paragraphs, boolean isLocal) {
        setImageUrls(MultiImageContainer.mediaNames(paragraphs), isLocal);
    }

    public void setMediaUrl(String name, boolean isLocal) {
        setImageUrl(name, isLocal);
    }

    public void setImageUrl(String name, boolean isLocal) {
        // A null name becomes an empty list, which just empties the strip.
        setImageUrls(name == null ? Collections.emptyList() : Collections.singletonList(name), isLocal);
    }

    public void setImageUrls(List<String> names, boolean isLocal) {
        release();
        float density = getResources().getDisplayMetrics().density;
        // The tile side is 80 dp or 200 dp in pixels; at density 2.0 that is 160 px or 400 px.
        int size = (int) ((miniMode ? 80 : 200) * density);
        for (String name : names) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            strip.addView(imageView, new LinearLayout.LayoutParams(size, size));
            MultiImageContainer.load(imageView, name, isLocal);
        }
    }
}
