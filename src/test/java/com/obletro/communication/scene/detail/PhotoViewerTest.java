/*
 * Writes two small images to the app's image storage under the keys a post refers to, asks
 * PostActionHandler to open the photo detail at index 1, and launches the viewer from the intent
 * it started, checking that the pager holds both photos and starts on the tapped one.
 */
package com.obletro.communication.scene.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.obletro.communication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.account.PostActionHandler;
import app.util.StorageUtils;

/**
 * A post's local photos open in the viewer at the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void pagesThroughLocalPhotosFromTheTappedOne() throws Exception {
        // A bare Activity suffices as host: the test only needs a context for storage and the
        // intent the handler starts from it.
        Activity host = Robolectric.setupActivity(Activity.class);
        for (String key : Arrays.asList("a.webp", "b.webp")) {
            try (FileOutputStream out = new FileOutputStream(StorageUtils.getImageFile(host, key))) {
                // 8 by 8 bitmaps compressed as PNG give real decodable files, even though the keys
                // end in .webp.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Index 1 is the tapped photo and is expected to become the pager's current item; the
        // other arguments are passed as they stand.
        new PostActionHandler(host).openPhotoDetail(new ArrayList<>(Arrays.asList("a.webp", "b.webp")), null, 1, true, false);
        Intent intent = shadowOf(host).getNextStartedActivity();

        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
