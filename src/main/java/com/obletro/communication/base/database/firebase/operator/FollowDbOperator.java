/*
 * Writes and removes follows as mirrored pairs, one entry under the follower and one under the
 * followed user. It also reads a user's followers in order of follow time. The public methods all
 * funnel into follow and unfollow. Those take the follower first, while the public ones take the
 * target first, so each public method reorders its arguments. The two writes or removals of a pair
 * are separate calls, not one atomic update.
 */
package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows kept on both sides: following/{uid}/{targetUid} lists whom uid follows and
 * follower/{targetUid}/{uid} who follows targetUid. Entries hold targetUid (the other user) and
 * "ts", the time of the follow (epoch seconds).
 */
public class FollowDbOperator {

    public interface OnFollowerDataChangeListener {
        void OnFollowerDataLoaded(List<FollowerModel> targetUidList);

        void onCancelled(DatabaseError databaseError);
    }

    /**
     * Each side stores the other user's uid: the following entry holds the followed user, and the
     * follower entry holds the follower.
     */
    private static Map<String, Object> entry(String otherUid, int now) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("targetUid", otherUid);
        entry.put("ts", now);
        return entry;
    }

    private static void follow(String followerUid, String followedUid) {
        // One timestamp is taken for both writes, so both entries of a pair carry the same ts.
        int now = DbReader.nowSeconds();
        DbReader.root().child(FbDBTable.T_FOLLOWING).child(followerUid).child(followedUid).setValue(entry(followedUid, now));
        DbReader.root().child(FbDBTable.T_FOLLOWER).child(followedUid).child(followerUid).setValue(entry(followerUid, now));
    }

    private static void unfollow(String followerUid, String followedUid) {
        DbReader.root().child(FbDBTable.T_FOLLOWING).child(followerUid).child(followedUid).removeValue();
        DbReader.root().child(FbDBTable.T_FOLLOWER).child(followedUid).child(followerUid).removeValue();
    }

    /** uid starts following targetUid. */
    public static void followingUser(String targetUid, String uid) {
        // The arguments are swapped because uid is the follower.
        follow(uid, targetUid);
    }

    /** uid stops following targetUid. */
    public static void unfollowingToUser(String targetUid, String uid) {
        unfollow(uid, targetUid);
    }

    /** targetUid is removed from uid's followers. */
    public static void unfollowingFromUser(String targetUid, String uid) {
        // Here targetUid is the follower and uid the one followed. For uid A and targetUid B, this
        // removes following/B/A and follower/A/B.
        unfollow(targetUid, uid);
    }

    public static void getMyFollowerUserId(String uid, OnFollowerDataChangeListener listener) {
        // Ordering by ts returns followers with the oldest follow first. Each child is mapped to a
        // FollowerModel by field name, and the list is empty rather than null when uid has no
        // followers.
        DbReader.read(DbReader.root().child(FbDBTable.T_FOLLOWER).child(uid).orderByChild("ts"), snapshot -> {
            List<FollowerModel> followers = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                followers.add(child.getValue(FollowerModel.class));
            }
            listener.OnFollowerDataLoaded(followers);
        }, listener::onCancelled);
    }
}
