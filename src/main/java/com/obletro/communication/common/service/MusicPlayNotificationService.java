/*
 * Runs a foreground service with a low-importance notification while voice playback continues in
 * the background. It is started with ACTION_MUSIC_START; any other action, or a null intent, shows
 * nothing.
 */
package com.obletro.communication.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obletro.communication.R;

/**
 * Keeps the voice player's playback alive in the background: on ACTION_MUSIC_START it runs in the
 * foreground with a notification, until VoicePlayerFragment stops it.
 */
public class MusicPlayNotificationService extends Service {
    private static final String CHANNEL_ID = "music_play";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_MUSIC_START".equals(intent.getAction())) {
            // Notification channels exist only from API 26, and creating one with an existing id
            // does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.playBackground), NotificationManager.IMPORTANCE_LOW));
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_play_white_vector)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.playBackground))
                    .build();
            // The service must call startForeground soon after a foreground start, and this
            // notification satisfies that.
            startForeground(1, notification);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }
}
