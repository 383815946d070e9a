package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DatabaseReference;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages of a room, message/{roomKey}/{messageKey}. Each message also carries "in" (its index in
 * the room, which the message list orders by) and "ts" (its time, epoch seconds).
 */
public class MessageDBOperator {

    /** roomRef is the room's message list, message/{roomKey}. */
    public static void sendMessage(DatabaseReference roomRef, Message message) {
        DatabaseReference ref = roomRef.child(message.key);
        ref.setValue(message);
        Map<String, Object> index = new HashMap<>();
        index.put("in", message.index);
        index.put("ts", message.timeStamp);
        ref.updateChildren(index);
    }

    public static void updateMessageUnread(String roomKey, List<String> readKeys) {
        if (readKeys.isEmpty()) {
            return;
        }
        Map<String, Object> update = new HashMap<>();
        for (String key : readKeys) {
            update.put(key + "/isUnRead", false);
        }
        DbReader.root().child(FbDBTable.T_MESSAGE).child(roomKey).updateChildren(update);
    }

    public static void deleteMessage(Message message, DatabaseReference roomRef) {
        roomRef.child(message.key).removeValue();
    }
}
