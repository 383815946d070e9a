/*
 * Maps one user record both ways. The public fields and no-argument constructor let the database
 * fill it by field name, and toMap turns it back into a name-to-value map for writing. The
 * one-argument constructor sets only username, so every other string stays null, numbers stay 0
 * and flags stay false.
 */
package com.obletro.communication.base.database.firebase.datamodels;

import java.util.HashMap;
import java.util.Map;

/**
 * A user record under the users node. key is the uid (the node name) and is not stored in it.
 * appleSubscriptionExpiredTime is in epoch seconds.
 */
public class User {
    /**
     * The caller fills this from the node name. toMap leaves it out, so writing the map never
     * creates a key child.
     */
    public String key;
    public String username;
    public String realName;
    public String country;
    public String fcmToken;
    public String deviceId;
    public String userThumbnailUrl;
    public String userBackgroundUrl;
    public String statusMessage;
    public int ageGroup;
    public int appleSubscriptionExpiredTime;
    public int freeStickerIndex;
    public boolean notAllowSubscribe;
    public boolean isAnonymously;
    public boolean isReported;
    public boolean isAdFree;
    public boolean allowCommunity;
    public boolean isWarningUser;
    public boolean isPremium;
    public boolean isNewUser;
    public boolean isNotInfo;
    public boolean isEnableSync;
    public boolean isSubscriptionPremium;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    /**
     * The stored fields by name, for setValue/updateChildren.
     */
    public Map<String, Object> toMap() {
        // All 22 stored fields are put even when they are null or default. An updateChildren with
        // this map therefore touches every one of them, and because a null value there removes the
        // child, a partly filled User clears the fields it lacks.
        Map<String, Object> result = new HashMap<>();
        // The map keys repeat the field names exactly, is prefix included.
        result.put("username", username);
        result.put("realName", realName);
        result.put("country", country);
        result.put("fcmToken", fcmToken);
        result.put("deviceId", deviceId);
        result.put("userThumbnailUrl", userThumbnailUrl);
        result.put("userBackgroundUrl", userBackgroundUrl);
        result.put("statusMessage", statusMessage);
        result.put("ageGroup", ageGroup);
        result.put("appleSubscriptionExpiredTime", appleSubscriptionExpiredTime);
        result.put("freeStickerIndex", freeStickerIndex);
        result.put("notAllowSubscribe", notAllowSubscribe);
        result.put("isAnonymously", isAnonymously);
        result.put("isReported", isReported);
        result.put("isAdFree", isAdFree);
        result.put("allowCommunity", allowCommunity);
        result.put("isWarningUser", isWarningUser);
        result.put("isPremium", isPremium);
        result.put("isNewUser", isNewUser);
        result.put("isNotInfo", isNotInfo);
        result.put("isEnableSync", isEnableSync);
        result.put("isSubscriptionPremium", isSubscriptionPremium);
        return result;
    }
}
