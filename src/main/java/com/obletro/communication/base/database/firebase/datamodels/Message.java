package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * One chat message in a room. index orders the messages of a room from 0; timeStamp is epoch
 * seconds. isMoreBtn marks the "load more" placeholder row, which is never stored.
 */
public class Message {
    public String key;
    public int index;
    public String uid;
    public String author;
    public String text;
    public String imageKey;
    public int timeStamp;
    public boolean isUnRead;
    public boolean isMoreBtn;

    public Message() {
    }

    /**
     * The Message stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static Message getValue(DataSnapshot snapshot) {
        return snapshot.getValue(Message.class);
    }

    public Message(String uid, String author, String text, int timeStamp) {
        this.uid = uid;
        this.author = author;
        this.text = text;
        this.timeStamp = timeStamp;
    }
}
