/*
 * Manages one shared MediaPlayer bound to a single audio file path, created lazily through
 * getInstance. load and loadAndSeek reuse the player when the path matches. Otherwise they stop
 * and release it before creating a new one, which keeps currentPath and mediaPlayer in step.
 * release clears both, after which getCurrentPosition, getDuration, pause, start and seekTo2 need
 * a new load first.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class SoundPlayer {
    private static SoundPlayer instance;
    private MediaPlayer mediaPlayer;
    private String currentPath;

    private MediaPlayer.OnCompletionListener completionListener;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * The player is released before the listener runs, so inside the callback isIdle already
     * returns true.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        release();
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean load(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        if (context == null) {
            return false;
        }

        // The same path with a live player counts as already loaded, which keeps the current
        // playback position.
        if (currentPath != null && currentPath.equals(path) && mediaPlayer != null) {
            return true;
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        currentPath = path;
        // MediaPlayer.create returns a prepared player, or null on failure, and that null becomes
        // the false result.
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(currentPath)));

        return mediaPlayer != null;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean isIdle() {
        if (mediaPlayer != null) {
            return false;
        }
        return true;
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void loadAndSeek(Context context, String path, int pos) {
        // For a matching path only a seek is made. If an earlier create for that path returned
        // null, the call does nothing.
        if (currentPath != null && currentPath.equals(path)) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(pos);
            }
            return;
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        currentPath = path;
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(currentPath)));
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void startWithCallback() {
        mediaPlayer.start();
        // Completion goes through onPlaybackCompleted, which frees the player and then forwards to
        // completionListener.
        mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted(mp));
    }

    public void release() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        currentPath = null;
    }

    public void seekTo2(int msec) {
        mediaPlayer.seekTo(msec);
    }
}
