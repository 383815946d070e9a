package com.obletro.communication.base.database.firebase.datamodels;

/**
 * The last Drive backup: when (epoch millis), from which device, how many posts, the backup
 * version and the archive size in bytes.
 */
public class BackupInfo {
    public long backupTime;
    public String BackupDevice;
    public int backupCount;
    public int backupVersion;
    public long backupSize;

    public BackupInfo() {
    }
}
