/*
 * Plays a video with standard controls, taking the source from the intent. A video marked local is
 * the app's own movie file; any other is a cached copy named after the key, downloaded first if
 * missing. A progress indicator covers the download, and a failed download shows a toast and
 * closes the screen.
 */
package com.obletro.communication.scene.video;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obletro.communication.R;

import java.io.File;

import app.storage.StorageUploader;
import app.ui.BaseActivity;
import app.util.StorageUtils;

/**
 * The video player, opened from PostActionHandler: it plays the local movie of EXTRA_KEY_VIDEO_KEY,
 * or first downloads another user's video from the storage folder "video" into the cache.
 */
public class VideoPlayerActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        String key = getIntent().getStringExtra("EXTRA_KEY_VIDEO_KEY");
        // Local videos skip the cache and the download entirely.
        if (getIntent().getBooleanExtra("EXTRA_KEY_IS_LOCAL_VIDEO", false)) {
            play(StorageUtils.getMovieFile(this, key));
            return;
        }
        // The cache file is named after the key plus .mp4, so viewing the same key again plays
        // without downloading.
        File file = new File(StorageUtils.getCacheStorageDir(this), key + ".mp4");
        if (file.exists()) {
            play(file);
            return;
        }
        showProgress(null);
        StorageUploader.downloadFile("video", key, file, new StorageUploader.UploadListener() {
            @Override
            public void onSuccess() {
                dismissProgress();
                play(file);
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgress();
                Toast.makeText(VideoPlayerActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
                // Closing on failure keeps an empty player from staying on screen.
                finish();
            }
        });
    }

    private void play(File file) {
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();
    }
}
