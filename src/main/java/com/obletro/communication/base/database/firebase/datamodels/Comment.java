package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * A comment on a post. A reply has parentKey set and is timed by timeStamp2; both times are epoch
 * seconds. imageKey names an image under the comment/ storage folder.
 */
public class Comment {
    public String key;
    public String parentKey;
    public String uid;
    public String author;
    public String text;
    public String imageKey;
    public boolean isImagePortrait;
    public int likeCount;
    public int timeStamp;
    public int timeStamp2;

    public Comment() {
    }

    /**
     * The Comment stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static Comment getValue(DataSnapshot snapshot) {
        return snapshot.getValue(Comment.class);
    }
}
