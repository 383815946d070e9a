package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * One post reference in a list: the post's key and when it was added (epoch seconds).
 */
public class ScrapModel {
    public String postKey;
    public int timeStamp;

    public ScrapModel() {
    }

    /**
     * The ScrapModel stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static ScrapModel getValue(DataSnapshot snapshot) {
        return snapshot.getValue(ScrapModel.class);
    }
}
