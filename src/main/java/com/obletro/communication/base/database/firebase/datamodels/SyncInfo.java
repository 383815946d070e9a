package com.obletro.communication.base.database.firebase.datamodels;

/**
 * The last completed sync: when (epoch millis), from which device, and how many posts.
 */
public class SyncInfo {
    public long syncTime;
    public String lastSyncDevice;
    public int syncPostCount;

    public SyncInfo() {
    }
}
