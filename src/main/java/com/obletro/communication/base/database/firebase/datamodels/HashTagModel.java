package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * One post reference in a list: the post's key and when it was added (epoch seconds).
 */
public class HashTagModel {
    public String postKey;
    public int timeStamp;

    public HashTagModel() {
    }

    /**
     * The HashTagModel stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static HashTagModel getValue(DataSnapshot snapshot) {
        return snapshot.getValue(HashTagModel.class);
    }
}
