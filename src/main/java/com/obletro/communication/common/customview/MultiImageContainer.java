/*
 * Fills a vertical LinearLayout with one ImageView per media name, each loaded by Glide from a
 * local file or a storage reference. Every public setter first runs release, which clears Glide
 * requests on the old children and removes them, so a reused container drops the previous images
 * before adding new ones. setParagraphs keeps the IMAGE, GIF and VIDEO labels. Video names load as
 * still images, and LinearImageTextContainer also uses the static load.
 */
package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;
import java.util.List;

import app.util.StorageUtils;
import model.SyncRecord;

/**
 * Shows the media of a post card as a stack of images. A local post's media are files in the
 * app's image folder; others come from storage under images/.
 */
public class MultiImageContainer extends LinearLayout {
    public MultiImageContainer(Context context) {
        this(context, null);
    }

    public MultiImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Keeps the labels of IMAGE, GIF and VIDEO records in paragraph order and skips other types.
     * For example [IMAGE a, MUSIC b, VIDEO c] gives [a, c]. A null list gives an empty one.
     */
    static List<String> mediaNames(List<SyncRecord> paragraphs) {
        List<String> names = new ArrayList<>();
        if (paragraphs != null) {
            for (SyncRecord record : paragraphs) {
                if ("IMAGE".equals(record.url) || "GIF".equals(record.url) || "VIDEO".equals(record.url)) {
                    names.add(record.label);
                }
            }
        }
        return names;
    }

    static void load(ImageView view, String name, boolean isLocal) {
        load(view, name, isLocal, 0);
    }

    /**
     * fallback (0 for none) shows while the image loads and stays where none can be read.
     */
    static void load(ImageView view, String name, boolean isLocal, int fallback) {
        // Local names resolve to files through StorageUtils.getImageFile. Remote names resolve to
        // images/{name} in the default storage bucket.
        if (isLocal) {
            Glide.with(view.getContext()).load(StorageUtils.getImageFile(view.getContext(), name)).placeholder(fallback).error(fallback).into(view);
        } else {
            Glide.with(view.getContext()).load(FirebaseStorage.getInstance().getReference().child("images").child(name)).placeholder(fallback).error(fallback).into(view);
        }
    }

    /**
     * Each child's Glide request is cleared before removal, so a load finishing late does not land
     * in a detached view.
     */
    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            Glide.with(getContext()).clear(getChildAt(i));
        }
        removeAllViews();
    }

    public void setParagraphs(List<SyncRecord> paragraphs, boolean isLocal) {
        setImageUrls(mediaNames(paragraphs), isLocal);
    }

    /**
     * A video shows as a still image loaded from its name; no player is created.
     */
    public void setMediaUrl(String name, boolean isLocal) {
        loadVideo(name, isLocal);
    }

    /**
     * addImage skips null names, so the child count can be lower than names.size().
     */
    public void setImageUrls(List<String> names, boolean isLocal) {
        release();
        for (String name : names) {
            addImage(name, isLocal);
        }
    }

    public void setImageUrl(String name, boolean isLocal) {
        loadImage(name, isLocal);
    }

    public void loadImage(String name, boolean isLocal) {
        release();
        addImage(name, isLocal);
    }

    public void loadVideo(String name, boolean isLocal) {
        loadImage(name, isLocal);
    }

    private void addImage(String name, boolean isLocal) {
        if (name == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        load(imageView, name, isLocal);
    }
}
