package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.obletro.communication.base.database.firebase.FbDBTable;

import java.util.ArrayList;
import java.util.List;

import login2.FirebaseAuthHelper;

/**
 * Blocks between users. blocked-to-user/{uid} lists the users uid blocked, blocked-from-user/{uid}
 * the users who blocked uid; each entry holds the time of the block (epoch seconds).
 */
public class BlockedDBOperator {

    public interface OnBlockedUserListListener {
        void onBlockedUserList(List<String> uids);
    }

    /** The signed-in user blocks targetUid. */
    public static void addBlockedToUser(String targetUid) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) return;
        DbReader.root().child(FbDBTable.T_BLOCKED_TO_USER).child(uid).child(targetUid).setValue(DbReader.nowSeconds());
    }

    /** Records on targetUid's side that the signed-in user blocked them. */
    public static void addBlockedFromUser(String targetUid) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) return;
        DbReader.root().child(FbDBTable.T_BLOCKED_FROM_USER).child(targetUid).child(uid).setValue(DbReader.nowSeconds());
    }

    /** The signed-in user unblocks targetUid: both records of the block go. */
    public static void removeBlocked(String targetUid) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) return;
        DbReader.root().child(FbDBTable.T_BLOCKED_TO_USER).child(uid).child(targetUid).removeValue();
        DbReader.root().child(FbDBTable.T_BLOCKED_FROM_USER).child(targetUid).child(uid).removeValue();
    }

    private static void readKeys(DatabaseReference ref, OnBlockedUserListListener listener) {
        DbReader.read(ref, snapshot -> {
            List<String> uids = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                uids.add(child.getKey());
            }
            listener.onBlockedUserList(uids);
        }, null);
    }

    /** The users the signed-in user blocked. */
    public static void getBlockedToUserList(OnBlockedUserListListener listener) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) return;
        readKeys(DbReader.root().child(FbDBTable.T_BLOCKED_TO_USER).child(uid), listener);
    }

    /** The users who blocked the signed-in user. */
    public static void getBlockedFromUserList(OnBlockedUserListListener listener) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) return;
        readKeys(DbReader.root().child(FbDBTable.T_BLOCKED_FROM_USER).child(uid), listener);
    }
}
