/*
 * Reads, writes and deletes the single backup record of whoever is signed in. Each call first
 * resolves the location through ref. When no user is signed in, every call does nothing, and the
 * listener of getBackupInfo is never called.
 */
package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DatabaseReference;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.BackupInfo;

import login2.FirebaseAuthHelper;

/**
 * The signed-in user's last backup record, backup-info/{uid}.
 */
public class BackupInfoDBOperator {

    public interface OnBackupInfoListener {
        void onBackupInfo(BackupInfo backupInfo);
    }

    /**
     * Returns null instead of a reference when getUserId gives no uid; each public method checks
     * for this before touching the database.
     */
    private static DatabaseReference ref() {
        String uid = FirebaseAuthHelper.getUserId();
        return uid == null ? null : DbReader.root().child(FbDBTable.T_BACKUP_INFO).child(uid);
    }

    public static void updateBackupInfo(BackupInfo backupInfo) {
        DatabaseReference ref = ref();
        if (ref != null) {
            // setValue replaces the whole record, so any field missing from backupInfo is dropped.
            ref.setValue(backupInfo);
        }
    }

    public static void removeBackupInfo() {
        DatabaseReference ref = ref();
        if (ref != null) {
            ref.removeValue();
        }
    }

    /** The stored record, or null when there is none. */
    public static void getBackupInfo(OnBackupInfoListener listener) {
        DatabaseReference ref = ref();
        if (ref == null) {
            return;
        }
        // No error callback is passed, so a cancelled read also leaves the listener uncalled.
        DbReader.read(ref, snapshot -> listener.onBackupInfo(snapshot.getValue(BackupInfo.class)), null);
    }
}
