package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * The summary of a chat room with one other user: the last message, its time (epoch seconds) and
 * index, and the unread count.
 */
public class MessageRoom implements Cloneable {
    public String key;
    public String user;
    public String userName;
    public String lastMessage;
    public int timeStamp;
    public int lastIndex;
    public int unreadCount;
    public boolean isHideRoom;

    public MessageRoom() {
    }

    /**
     * The MessageRoom stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static MessageRoom getValue(DataSnapshot snapshot) {
        return snapshot.getValue(MessageRoom.class);
    }

    @Override
    public MessageRoom clone() {
        try {
            return (MessageRoom) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
