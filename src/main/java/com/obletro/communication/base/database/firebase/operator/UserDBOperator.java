/*
 * Turns users/{uid} records into User objects and writes single fields of them. Reads go through
 * DbReader.read, with data going to onUserData or onUserDataList and errors to onCancelled. toUser
 * copies the snapshot key into User.key, which lets list entries carry their uid. The named
 * single-user getters all share getTargetUserOrEmpty, so they hand over a User object rather than
 * null. Each setter writes one child through setField and reports no completion.
 */
package com.obletro.communication.base.database.firebase.operator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the user records under users/{uid}. Single fields are written in place, so the
 * rest of the record stays as it is.
 */
public class UserDBOperator {
    /** Accounts whose last connection is older than this (seconds) are listed by getLastConnectUserInfo. */
    private static final int INACTIVE_SECONDS = 365 * 24 * 3600;

    public interface OnUserDataChangeListener {
        void onUserData(User user);

        void onCancelled(DatabaseError databaseError);
    }

    public interface OnUserListDataChangeListener {
        void onUserDataList(List<User> userList);

        void onCancelled(DatabaseError databaseError);
    }

    /**
     * Getters pass uid through unchecked; only setField guards against a null uid.
     */
    private static DatabaseReference userRef(String uid) {
        return DbReader.root().child(FbDBTable.T_USERS).child(uid);
    }

    /**
     * Returns null when the node has no value. The key is set only on a non-null user.
     */
    private static User toUser(DataSnapshot snapshot) {
        User user = snapshot.getValue(User.class);
        if (user != null) {
            user.key = snapshot.getKey();
        }
        return user;
    }

    /** The stored user, or null when there is no record for uid. */
    public static void getTargetUser(String uid, OnUserDataChangeListener listener) {
        DbReader.read(userRef(uid), snapshot -> listener.onUserData(toUser(snapshot)), listener::onCancelled);
    }

    /** Like getTargetUser, but an empty user (all fields unset) stands for a missing record. */
    private static void getTargetUserOrEmpty(String uid, OnUserDataChangeListener listener) {
        DbReader.read(userRef(uid), snapshot -> {
            User user = toUser(snapshot);
            // A missing record becomes a new User that still carries uid as its key, so the caller
            // knows which user it was for without a null check.
            if (user == null) {
                user = new User();
                user.key = uid;
            }
            listener.onUserData(user);
        }, listener::onCancelled);
    }

    /**
     * Each of these getters delivers the whole record. The method name only says which field the
     * caller goes on to read.
     */
    public static void getTargetUserName(String uid, OnUserDataChangeListener listener) {
        getTargetUserOrEmpty(uid, listener);
    }

    public static void getTargetUserDetailMessage(String uid, OnUserDataChangeListener listener) {
        getTargetUserOrEmpty(uid, listener);
    }

    public static void getTargetUserPushKey(String uid, OnUserDataChangeListener listener) {
        getTargetUserOrEmpty(uid, listener);
    }

    public static void getTargetUserDeviceId(String uid, OnUserDataChangeListener listener) {
        getTargetUserOrEmpty(uid, listener);
    }

    public static void getIsPremium(String uid, OnUserDataChangeListener listener) {
        getTargetUserOrEmpty(uid, listener);
    }

    /** Users not connected for a year, longest unconnected first (at most 100). */
    public static void getLastConnectUserInfo(OnUserListDataChangeListener listener) {
        // Ordered by lastConnectionTime ascending, startAt(1) leaves out records with no time or a
        // time below 1. endAt is the cutoff: with nowSeconds at 40,000,000 the cutoff is
        // 40,000,000 − 31,536,000 = 8,464,000. A user last seen at 8,000,000 is listed and one at
        // 9,000,000 is not. limitToFirst(100) keeps the 100 oldest.
        DbReader.read(DbReader.root().child(FbDBTable.T_USERS)
                        .orderByChild("lastConnectionTime")
                        .startAt(1)
                        .endAt(DbReader.nowSeconds() - INACTIVE_SECONDS)
                        .limitToFirst(100),
                snapshot -> {
                    List<User> users = new ArrayList<>();
                    // Children arrive in the query's ascending time order, which the list keeps.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        users.add(toUser(child));
                    }
                    listener.onUserDataList(users);
                }, listener::onCancelled);
    }

    /**
     * A null uid writes nothing. A null value removes the field, since setValue(null) deletes the
     * node in Firebase. Other fields of the record are untouched.
     */
    private static void setField(String uid, String field, Object value) {
        if (uid == null) {
            return;
        }
        userRef(uid).child(field).setValue(value);
    }

    public static void setSubscriptionPremium(String uid, boolean isSubscriptionPremium) {
        setField(uid, "isSubscriptionPremium", isSubscriptionPremium);
    }

    public static void setPremium(String uid, boolean isPremium) {
        setField(uid, "isPremium", isPremium);
    }

    public static void setAllowCommnication(String uid, boolean allowCommunity) {
        setField(uid, "allowCommunity", allowCommunity);
    }

    public static void setFreeStickerIndex(String uid, int freeStickerIndex) {
        setField(uid, "freeStickerIndex", freeStickerIndex);
    }

    public static void setIsEnableSync(String uid, boolean isEnableSync) {
        setField(uid, "isEnableSync", isEnableSync);
    }

    /**
     * The time is in seconds, the same unit as the cutoff in getLastConnectUserInfo. A time of 0
     * keeps the user out of that list because the query starts at 1.
     */
    public static void setLastConnectionTime(String uid, int timeSeconds) {
        setField(uid, "lastConnectionTime", timeSeconds);
    }

    public static void setDeviceId(String uid, String deviceId) {
        setField(uid, "deviceId", deviceId);
    }

    public static void setFcmToken(String uid, String fcmToken) {
        setField(uid, "fcmToken", fcmToken);
    }

    public static void setNotAllowSubscribe(String uid, boolean notAllowSubscribe) {
        setField(uid, "notAllowSubscribe", notAllowSubscribe);
    }

    public static void setAgeGroup(String uid, int ageGroup) {
        setField(uid, "ageGroup", ageGroup);
    }

    public static void setIsAnonymously(String uid, boolean isAnonymously) {
        setField(uid, "isAnonymously", isAnonymously);
    }

    public static void setUsername(String uid, String username) {
        setField(uid, "username", username);
    }

    public static void setStatusMessage(String uid, String statusMessage) {
        setField(uid, "statusMessage", statusMessage);
    }

    public static void setUserThumbnailUrl(String uid, String userThumbnailUrl) {
        setField(uid, "userThumbnailUrl", userThumbnailUrl);
    }

    public static void setUserBackgroundUrl(String uid, String userBackgroundUrl) {
        setField(uid, "userBackgroundUrl", userBackgroundUrl);
    }
}
