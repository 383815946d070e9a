/*
 * Plays a single voice clip or music track inside a dialog, with a seek bar, a play/pause button,
 * elapsed and total time, and a checkbox for background play. onCreate reads the arguments, works
 * out the local file path, takes the shared SoundPlayer instance and stops the notification
 * service. onCreateDialog builds and wires the views. onActivityCreated then either downloads the
 * file from Firebase Storage or loads it directly, and both routes end in prepareMedia. While
 * playing, progressUpdater reposts itself through the handler once a second to move the seek bar
 * and timer. The `playing` flag records what the play button last did. Pausing or destroying the
 * fragment releases the player unless the background checkbox is checked.
 */
package app.post.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.obletro.communication.R;
import com.obletro.communication.common.service.MusicPlayNotificationService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.concurrent.TimeUnit;

import media.SoundPlayer;
import app.util.Logger;
import app.util.StorageUtils;

public class VoicePlayerFragment extends DialogFragment {
    public static final String TAG = VoicePlayerFragment.class.getSimpleName();
    /**
     * The file the player reads, whether it was bundled locally or cached after download. It is
     * set once by resolveLocalPath.
     */
    private String localPath;
    private String voiceUrl, userName;
    private boolean isLocal;
    private boolean isMusic;
    private SeekBar seekBar = null;
    private FloatingActionButton playFab = null;
    private TextView fileNameText = null;
    private TextView lengthText = null;
    private TextView currentTimeText = null;
    private CheckBox backgroundCheck = null;
    private LinearLayout progressLayout;
    private CardView cardView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * progress ticks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A shared instance, so its state can outlive this fragment. This is what lets playback
     * continue in the background.
     */
    private SoundPlayer player;
    /**
     * Flipped by every play-button tap and reset to false by stopPlayback. It can drift from
     * player.isPlaying().
     */
    private boolean playing = false;

    private void updateProgress() {
        // Rescheduling happens only inside this check, so polling stops on its own once playback
        // pauses or ends.
        if (player.isPlaying()) {
            int currentPos = player.getCurrentPosition();

            seekBar.setProgress(currentPos);


            // For example, 125,000 ms gives minute 2 and second 125 − 120 = 5, shown as "02:05".
            // Minutes are not capped at 59.
            long minute = TimeUnit.MILLISECONDS.toMinutes(currentPos);
            long second = TimeUnit.MILLISECONDS.toSeconds(currentPos) - (TimeUnit.MINUTES.toSeconds(minute));

            // update timer textview
            currentTimeText.setText(String.format("%02d:%02d", minute, second));
            scheduleProgressUpdate();
        }
    }

    private void onPlayClick(View view) {
        // The flag is read before it flips: false starts or resumes playback, and true pauses it.
        togglePlayback(playing);
        playing = !playing;
    }

    private void onBackgroundCheckClick(View view) {
        startBackgroundService();
    }

    private void togglePlayback(boolean isPlaying) {
        if (isPlaying) {
            if (player.isPlaying()) {
                pausePlayback();
            }
        } else {
            // An idle player has nothing loaded, so resumePlayback reloads the file first.
            // Otherwise the loaded media is started.
            if (player.isIdle()) {
                resumePlayback();
            } else {
                startPlayback();

            }

        }
    }

    private void pausePlayback() {
        playFab.setImageResource(R.drawable.ic_play_white_vector);
        // Removes the pending tick so the time display stays frozen while paused.
        handler.removeCallbacks(progressUpdater);
        player.pause();
    }

    /**
     * Runs on every tap of the checkbox, whatever its new state. Dismissing then triggers onPause
     * and onDestroy, which keep playback going only if the box ends up checked.
     */
    private void startBackgroundService() {
        if (getActivity() == null) {
            return;
        }
        Intent playServiceIntent2 = new Intent(getContext(), MusicPlayNotificationService.class);
        playServiceIntent2.setAction("ACTION_MUSIC_START");
        getActivity().startService(playServiceIntent2);

        if (!player.isPlaying()) {
            resumePlayback();
        }
        dismiss();
    }

    private void seekTo(int progress) {
        // Used when the user drags the seek bar while nothing is playing. The file is reloaded at
        // the chosen position, and the seek bar's maximum is refreshed from the new duration.
        player.loadAndSeek(getContext(), localPath, progress);

        seekBar.setMax(player.getDuration());

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void startPlayback() {
        playFab.setImageResource(R.drawable.ic_pause_white_vector);
        // Clearing any pending tick first stops two updaters from running at once, which would
        // double the tick rate.
        handler.removeCallbacks(progressUpdater);
        player.start();
        scheduleProgressUpdate();

    }

    /**
     * If the player is idle, prepareMedia tries to load the file. If the player is still idle
     * after that, loading failed; prepareMedia has then already shown a toast and dismissed, so
     * this method stops.
     */
    private void resumePlayback() {
        if (player.isIdle()) {
            prepareMedia();
            if (player.isIdle()) {
                return;
            }
        }
        playFab.setImageResource(R.drawable.ic_pause_white_vector);
        player.startWithCallback();
        scheduleProgressUpdate();

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Called from onCreate, so opening this dialog takes playback back from the notification
     * service.
     */
    private void stopBackgroundService() {
        if (getActivity() == null) {
            return;
        }
        Intent playServiceIntent = new Intent(getContext(), MusicPlayNotificationService.class);
        getActivity().stopService(playServiceIntent);
    }

    private void stopPlayback() {
        playFab.setImageResource(R.drawable.ic_play_white_vector);
        handler.removeCallbacks(progressUpdater);

        // The player is released, not just paused, so the next play has to reload the file. The UI
        // is then set to the finished state.
        player.release();

        seekBar.setProgress(seekBar.getMax());
        playing = false;
        currentTimeText.setText(lengthText.getText());
        seekBar.setProgress(seekBar.getMax());

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Packs the inputs under the keys that onCreate reads back. Because they live in the arguments
     * Bundle, they are still there when the fragment is recreated.
     */
    public VoicePlayerFragment newInstance(String userName, String voiceUrl, boolean isLocal, boolean isMusic) {
        Bundle args = new Bundle();
        args.putString("ARG_VOICE_URL", voiceUrl);
        args.putString("ARG_USER_NAME", userName);
        args.putBoolean("ARG_IS_LOCAL", isLocal);
        args.putBoolean("ARG_IS_MUSIC", isMusic);

        VoicePlayerFragment fragment = new VoicePlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_voice_player, null);

        this.progressLayout = view.findViewById(R.id.progress);
        this.cardView = view.findViewById(R.id.mediaplayer_view);

        this.fileNameText = view.findViewById(R.id.file_name_text_view);
        this.lengthText = view.findViewById(R.id.file_length_text_view);
        this.currentTimeText = view.findViewById(R.id.current_progress_text_view);
        this.seekBar = view.findViewById(R.id.seekbar);
        // The accent colour is used as both multiplier and additive term, and the filter is
        // applied to the progress track and to the thumb.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));
        this.seekBar.getProgressDrawable().setColorFilter(lightingColorFilter);
        this.seekBar.getThumb().setColorFilter(lightingColorFilter);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check filters out the setProgress calls made by updateProgress,
                // which would otherwise seek again on every tick.
                if (player.isPlaying() && fromUser) {
                    player.seekTo2(progress);

                    // The tick is stopped and then scheduled again, so the next update comes a
                    // full second after the seek.
                    handler.removeCallbacks(progressUpdater);

                    long minute = TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition());
                    long second = TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()) - (TimeUnit.MINUTES.toSeconds(minute));
                    currentTimeText.setText(String.format("%02d:%02d", minute, second));

                    scheduleProgressUpdate();
                } else if (!player.isPlaying() && fromUser) {
                    // While not playing, the seek reloads the file, so the file must still exist.
                    // If it is gone, the dialog reports failure and closes.
                    File file = new File(localPath);
                    if (!file.exists()) {
                        progressLayout.setVisibility(View.GONE);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                        return;
                    }
                    seekTo(progress);
                    scheduleProgressUpdate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing ticks during a drag keeps the updater from moving the thumb under the
                // user's finger.
                if (player.isPlaying()) {
                    handler.removeCallbacks(progressUpdater);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player.isPlaying()) {
                    handler.removeCallbacks(progressUpdater);

                    // Applies the final position once the finger lifts, then rearms the ticking.
                    player.seekTo2(seekBar.getProgress());
                    long minute = TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition());
                    long second = TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()) - (TimeUnit.MINUTES.toSeconds(minute));
                    currentTimeText.setText(String.format("%02d:%02d", minute, second));

                    scheduleProgressUpdate();
                }

            }
        });

        this.playFab = view.findViewById(R.id.fab_play);
        this.playFab.setOnClickListener(this::onPlayClick);

        // Music shows a fixed label, and a voice clip shows the sender's name.
        this.fileNameText.setText(isMusic ? getString(R.string.playMusic) : userName);

        this.backgroundCheck = view.findViewById(R.id.playBackgroundCheck);
        this.backgroundCheck.setOnClickListener(this::onBackgroundCheckClick);

        builder.setView(view);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        File file = new File(this.localPath);
        // A download happens only for a remote file that is not cached yet. A local path that does
        // not exist falls through to prepareMedia, which reports the failure.
        if (!file.exists() && !this.isLocal) {
            this.progressLayout.setVisibility(View.VISIBLE);
            downloadMedia();
        } else {
            prepareMedia();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments were set, as newInstance does.
        this.voiceUrl = getArguments().getString("ARG_VOICE_URL");
        this.userName = getArguments().getString("ARG_USER_NAME");
        this.isLocal = getArguments().getBoolean("ARG_IS_LOCAL");
        this.isMusic = getArguments().getBoolean("ARG_IS_MUSIC");
        // Must run after the fields above are read, because the path depends on voiceUrl, isMusic
        // and isLocal.
        this.resolveLocalPath();

        this.player = SoundPlayer.getInstance();

        this.stopBackgroundService();
    }

    private void resolveLocalPath() {
        File musicDir = getContext().getCacheDir();
        if (!musicDir.exists()) {
            musicDir.mkdir();
        }
        if (isMusic) {
            if (this.isLocal) {
                this.localPath = StorageUtils.getMusicFile(getContext(), this.voiceUrl).getAbsolutePath();
            } else {
                // Remote media is cached as "<cacheDir>/<voiceUrl>.mp3" for music or ".3gp" for
                // voice. When that file already exists, onActivityCreated skips the download next
                // time.
                this.localPath = musicDir.getAbsolutePath() + "/" + this.voiceUrl + ".mp3";
            }
        } else {
            if (this.isLocal) {
                this.localPath = StorageUtils.getVoiceFile(getContext(), this.voiceUrl).getAbsolutePath();
            } else {
                this.localPath = musicDir.getAbsolutePath() + "/" + this.voiceUrl + ".3gp";
            }
        }
    }

    private void downloadMedia() {
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        // Reads from the storage path "music/<voiceUrl>" or "voice/<voiceUrl>" and writes straight
        // to localPath. Task listeners registered without an executor run on the main thread, so
        // the callbacks can touch views.
        storageRef.child((isMusic ? "music" : "voice") + "/" + this.voiceUrl).getFile(new File(this.localPath)).addOnSuccessListener(taskSnapshot -> {
            onDownloadSuccess(taskSnapshot);
        }).addOnFailureListener(e -> {
            onDownloadFailed(e);
        });

    }

    private void onDownloadSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        prepareMedia();
    }

    /**
     * Hides the spinner and logs the error. The toast and dismiss happen only while the fragment
     * still has a context.
     */
    private void onDownloadFailed(Exception exception) {
        progressLayout.setVisibility(View.GONE);
        if (getContext() != null) {
            Toast.makeText(getContext(), getContext().getString(R.string.fail), Toast.LENGTH_SHORT).show();
            dismiss();
        }
        Logger.logErrorWithThrowable(TAG, "downloadMediaFile fail", exception);
    }

    private void prepareMedia() {
        // Guards against the fragment being detached, because this method can run late from the
        // download callback.
        if (getContext() == null) {
            return;
        }
        File file = new File(this.localPath);
        if (!file.exists()) {
            progressLayout.setVisibility(View.GONE);
            if (getContext() != null) {
                Toast.makeText(getContext(), getContext().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        } else {
            progressLayout.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);

            // If load returns false, the dialog shows a failure toast and closes, so no duration
            // is read.
            if (!player.load(getContext(), this.localPath)) {
                Toast.makeText(getContext(), getContext().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            // For example, a duration of 90,500 ms gives 1 minute and 90 − 60 = 30 seconds, shown
            // as "01:30". The seek bar range uses the same milliseconds.
            long millis = player.getDuration();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - (TimeUnit.MINUTES.toSeconds(minutes));
            seekBar.setMax(player.getDuration());

            lengthText.setText(String.format("%02d:%02d", minutes, seconds));
            if (isMusic) {
                this.backgroundCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    private Runnable progressUpdater = () -> {
        updateProgress();
    };


    private void scheduleProgressUpdate() {
        // Update the progress every second
        handler.postDelayed(progressUpdater, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Playback is stopped only when a media player exists and background play was not chosen.
        if (this.player.getMediaPlayer() != null && !backgroundCheck.isChecked()) {
            stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.player.getMediaPlayer() != null && !backgroundCheck.isChecked()) {
            stopPlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout's own surfaces
                // visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // The keep-screen-on flag set in onStart is cleared while the dialog is not
                // visible.
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
