package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.MessageRoom;

import login2.FirebaseAuthHelper;

/**
 * Chat rooms, kept once per member: message-room/{uid}/{roomKey}, where user and userName name the
 * other member and unreadCount counts the messages uid has not read yet. "ts" repeats timeStamp for
 * ordering.
 */
public class MessageRoomDbOperator {

    public interface OnMessageRoomChangeListener {
        void onMessageRoom(MessageRoom room);

        void onCancelled(DatabaseError error);
    }

    private static DatabaseReference myRoomRef(String roomKey) {
        return DbReader.root().child(FbDBTable.T_MESSAGE_ROOM).child(FirebaseAuthHelper.getUserId()).child(roomKey);
    }

    private static void writeRoom(DatabaseReference ref, MessageRoom room) {
        ref.setValue(room);
        ref.child("ts").setValue(room.timeStamp);
    }

    /**
     * Writes the signed-in user's copy (with nothing unread) and the other member's copy, which
     * names the signed-in user and carries room.unreadCount.
     */
    public static void updateMessageRoom(String user, String userName, MessageRoom room) {
        String myUid = FirebaseAuthHelper.getUserId();
        if (myUid == null || user == null) {
            return;
        }
        MessageRoom mine = room.clone();
        mine.user = user;
        mine.userName = userName;
        mine.unreadCount = 0;
        mine.isHideRoom = false;
        writeRoom(myRoomRef(room.key), mine);

        DbReader.read(DbReader.root().child(FbDBTable.T_USERS).child(myUid).child("username"), snapshot -> {
            MessageRoom theirs = room.clone();
            theirs.user = myUid;
            theirs.userName = snapshot.getValue(String.class);
            theirs.isHideRoom = false;
            writeRoom(DbReader.root().child(FbDBTable.T_MESSAGE_ROOM).child(user).child(room.key), theirs);
        }, null);
    }

    /** The signed-in user's room with otherUid, or null when they have none. */
    public static void queryMessageRoom(String otherUid, String myUid, OnMessageRoomChangeListener listener) {
        DbReader.read(DbReader.root().child(FbDBTable.T_MESSAGE_ROOM).child(myUid).orderByChild("user").equalTo(otherUid),
                snapshot -> {
                    MessageRoom found = null;
                    for (DataSnapshot child : snapshot.getChildren()) {
                        found = child.getValue(MessageRoom.class);
                        found.key = child.getKey();
                        break;
                    }
                    listener.onMessageRoom(found);
                }, listener::onCancelled);
    }

    public static void updateMessageRoomUnreadCount(String roomKey, int unreadCount) {
        myRoomRef(roomKey).child("unreadCount").setValue(unreadCount);
    }

    public static void updateHideMessageRoom(String roomKey, boolean isHideRoom) {
        myRoomRef(roomKey).child("isHideRoom").setValue(isHideRoom);
    }
}
