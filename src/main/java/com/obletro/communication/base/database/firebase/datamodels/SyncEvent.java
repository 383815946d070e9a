package com.obletro.communication.base.database.firebase.datamodels;

import java.util.ArrayList;

import app.sync.SyncAction;

/**
 * One entry of the sync event log: what happened (syncAction) to which post and files, at which
 * revision of the log. dbIndex is the row in the local Sync.db queue.
 */
public class SyncEvent {
    public int dbIndex;
    public SyncAction syncAction = SyncAction.NONE;
    public ArrayList<SyncFile> syncFileArray = new ArrayList<>();
    public int revision;
    public int timeStamp;
    public String postId = "";

    public SyncEvent() {
    }

    @Override
    public String toString() {
        return "SyncEvent{dbIndex=" + dbIndex + ", syncAction=" + syncAction + ", syncFileArray=" + syncFileArray
                + ", revision=" + revision + ", timeStamp=" + timeStamp + ", postId=" + postId + "}";
    }
}
