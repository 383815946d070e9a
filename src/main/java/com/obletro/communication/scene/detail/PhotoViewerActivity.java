/*
 * Builds one list of things to show (the given URIs first, then one local file or storage
 * reference per image key) and pages through it with a ViewPager whose pages are plain ImageViews
 * filled by Glide. The extras choose where each key is looked up; the start position indexes this
 * combined list.
 */
package com.obletro.communication.scene.detail;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;
import com.obletro.communication.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseActivity;
import app.util.StorageUtils;

/**
 * The full-screen photo viewer, opened from PostActionHandler and the chat: it pages through the
 * given image keys (local files, or the storage folder of the post, comment or message) or URIs,
 * starting at EXTRA_KEY_PHOTO_SELECT_POSITION.
 */
public class PhotoViewerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        // Holds Uri, File and storage reference objects side by side; Glide takes each of these as
        // a load model, so the adapter needs no type checks.
        List<Object> models = new ArrayList<>();
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("EXTRA_KEY_PHOTO_URI");
        if (uris != null) models.addAll(uris);
        ArrayList<String> keys = getIntent().getStringArrayListExtra("EXTRA_KEY_PHOTO_URL");
        boolean isLocal = getIntent().getBooleanExtra("EXTRA_KEY_IS_LOCAL_IMAGE", false);
        boolean isGif = getIntent().getBooleanExtra("EXTRA_KEY_IS_GIF_IMAGE", false);
        // Comment wins over message, and message over GIF, so a GIF key of a comment is looked up
        // under "comment". The folder only matters for keys that are not local.
        String folder = getIntent().getBooleanExtra("EXTRA_KEY_IS_COMMENT_IMAGE", false) ? "comment"
                : getIntent().getBooleanExtra("EXTRA_KEY_IS_MESSAGE_IMAGE", false) ? "message" : isGif ? "gif" : "images";
        if (keys != null) {
            for (String key : keys) {
                // For local keys the GIF flag picks the GIF file over the image file, whatever the
                // comment or message flags say.
                if (isLocal)
                    models.add(isGif ? StorageUtils.getGifFile(this, key) : StorageUtils.getImageFile(this, key));
                else
                    models.add(FirebaseStorage.getInstance().getReference().child(folder).child(key));
            }
        }
        ViewPager pager = findViewById(R.id.photo_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the ImageView itself, so identity is the whole test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is tied to the activity, so loads still running stop when it is destroyed.
                Glide.with(PhotoViewerActivity.this).load(models.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // URIs come first in the list, so with 2 URIs and 3 keys, position 2 opens the first key.
        pager.setCurrentItem(getIntent().getIntExtra("EXTRA_KEY_PHOTO_SELECT_POSITION", 0));
    }
}
