/*
 * Reacts to Google Drive completion events by recording finished backups, notifying the user and
 * broadcasting the outcome. On success, onCompletion checks two request flags in "Common_pref".
 * Only if either is set does it call recordBackup, which increments the stored backup file version
 * and saves the backup metadata both to preferences and through BackupInfoDBOperator. Failure and
 * conflict show a toast and send their own broadcast action. The flags are cleared at the end, so
 * a later completion is reported only if a new request sets them again.
 */
package com.obletro.communication.common.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.BackupInfo;
import com.obletro.communication.base.database.firebase.operator.BackupInfoDBOperator;
import app.database.DiaryDatabase;
import com.obletro.communication.common.notification.NotificationHelper;
import app.util.PrefUtils;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

public class MyDriveEventService extends DriveEventService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCompletion(CompletionEvent event) {
        switch (event.getStatus()) {
            case CompletionEvent.STATUS_SUCCESS:
                boolean requestedBackup = PrefUtils.getBoolean(this, "Common_pref", "REQUESTED_DATA_BACKUP", false);
                boolean requestedAutoBackup = PrefUtils.getBoolean(this, "Common_pref", "REQUESTED_DATA_AUTO_BACKUP", false);
                // Successes not tied to a backup request are ignored; returning skips the reset
                // below, which is harmless because both flags are already false.
                if (!requestedBackup && !requestedAutoBackup) {
                    return;
                }

                recordBackup();

                // If both flags are set, the manual request wins and its notification is shown
                // instead of the automatic one.
                if (requestedBackup) {
                    NotificationHelper.showBackupNotification(this, getString(R.string.backupData), getString(R.string.successDataBackup));
                } else {
                    NotificationHelper.showBackupNotification(this, getString(R.string.autoBackup), getString(R.string.autoBackupComplete));
                }
                Log.i("MyDriveEventService", "CompletionEvent.STATUS_SUCCESS");
                Intent intent = new Intent();
                intent.setAction("ACTION_DRIVE_SYNC_SUCCESS");
                sendBroadcast(intent);
                break;
            case CompletionEvent.STATUS_FAILURE:
                Toast.makeText(this, getString(R.string.failDataRestore), Toast.LENGTH_SHORT).show();
                Log.i("MyDriveEventService", "CompletionEvent.STATUS_FAILURE");
                // The intent variable is declared in the success case and its scope covers the
                // whole switch, but it must be assigned here because that initializer did not run.
                intent = new Intent();
                intent.setAction("ACTION_DRIVE_SYNC_FAILURE");
                sendBroadcast(intent);
                break;
            case CompletionEvent.STATUS_CONFLICT:
                Toast.makeText(this, getString(R.string.failDataRestore), Toast.LENGTH_SHORT).show();
                Log.i("MyDriveEventService", "CompletionEvent.STATUS_CONFLICT");
                intent = new Intent();
                intent.setAction("ACTION_DRIVE_SYNC_CONFLICT");
                sendBroadcast(intent);
                break;
        }
        // Runs after every status that reaches this point, so a failure or conflict also cancels
        // the pending request.
        PrefUtils.putBoolean(this, "Common_pref", "REQUESTED_DATA_BACKUP", false);
        PrefUtils.putBoolean(this, "Common_pref", "REQUESTED_DATA_AUTO_BACKUP", false);
    }

    private void recordBackup() {
        long backUpTime = System.currentTimeMillis();
        String backUpDevice = android.os.Build.MODEL;
        int backUpCount = DiaryDatabase.getInstance().getPostCount();
        // Example: a stored version of 4 becomes 5. It is written as both the backup file version
        // and the last restore version, so this device counts as already holding the newest
        // backup.
        int backUpFileVersion = PrefUtils.getInt(this, "Common_pref", "DATA_BACKUP_FILE_VERSION");
        backUpFileVersion += 1;

        SharedPreferences preferences = getSharedPreferences("Common_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("DATA_BACKUP_DATE", backUpTime);
        editor.putString("DATA_BACKUP_DEVICE", backUpDevice);
        editor.putInt("DATA_BACKUP_POST_COUNT", backUpCount);
        editor.putInt("DATA_BACKUP_FILE_VERSION", backUpFileVersion);
        editor.apply();

        //update latest restore version to current Backup version
        PrefUtils.putInt(this, "Common_pref", "LAST_RESTORE_BACKUP_VERSION", backUpFileVersion);
        // Mirrors the same four values saved locally, so the remote record and the preferences
        // describe the same backup.
        BackupInfo info = new BackupInfo();
        info.backupTime = backUpTime;
        info.BackupDevice = backUpDevice;
        info.backupCount = backUpCount;
        info.backupVersion = backUpFileVersion;
        BackupInfoDBOperator.updateBackupInfo(info);
    }
}
