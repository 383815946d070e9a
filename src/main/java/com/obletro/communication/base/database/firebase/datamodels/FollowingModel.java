package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * One entry of a follow list: targetUid is the other user's uid.
 */
public class FollowingModel {
    public String targetUid;

    public FollowingModel() {
    }

    /**
     * The FollowingModel stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static FollowingModel getValue(DataSnapshot snapshot) {
        return snapshot.getValue(FollowingModel.class);
    }
}
