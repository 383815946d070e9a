package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * One person who liked a post: key is that user's uid, timeStamp the time of the like (epoch
 * seconds).
 */
public class PostIxtaRex {
    public String key;
    public String author;
    public int timeStamp;

    public PostIxtaRex() {
    }

    /**
     * The PostIxtaRex stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static PostIxtaRex getValue(DataSnapshot snapshot) {
        return snapshot.getValue(PostIxtaRex.class);
    }
}
