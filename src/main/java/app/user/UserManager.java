/*
 * Keeps the signed-in user's profile, follow lists, block lists and premium state in memory and
 * mirrors them into SharedPreferences, pushing selected changes to the remote user store. A lazily
 * created singleton loads everything from preferences on construction. refreshPeriodically is the
 * main driver: it throttles remote refreshes by stored timestamps, and asynchronous callbacks
 * later write the fetched data back through setUser, the setters and the save helpers. The report
 * and warning flags come only from local device checks, so each path that replaces the user object
 * carries them over.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.FollowingModel;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.BlockedDBOperator;
import com.obletro.communication.base.database.firebase.operator.ReportDBOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.base.fcm.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import login2.FirebaseAuthHelper;

import media.filter.MediaFilterKt;
import media.filter.PurchaseRecord;

import product.ProductLoader;
import product.ProductPurchaseRequest;

import app.report.ErrorReporter;

import repository.PostLikeRepository;

public class UserManager {
    public interface UserInfoListener {
        void onUserInfoLoaded(User user);
    }

    /**
     * Created on first getInstance call. clearUserInfo sets it back to null, so the next call
     * rebuilds it from the cleared preferences.
     */
    private static UserManager instance;

    /**
     * Static, so it survives clearUserInfo resetting the instance. While true, isPremium and
     * isSubscriptionPremium both return false.
     */
    private static boolean testMode;

    /**
     * Loaded from USER_EMAIL by loadUserInfo. When empty, getEmail falls back to the auth helper's
     * address.
     */
    private String email;

    /**
     * Each of the three sets is an in-memory copy of a preference string set; the add, remove and
     * set methods update both copies.
     */
    private Set<String> followers;
    private User user;
    private Set<String> followings;
    private Set<String> myFollowers;

    private final ProductLoader purchaseManager;

    /**
     * loadUserInfo runs first because it also fills email, and observePurchases is registered last
     * because applyPurchases reads the loaded user.
     */
    private UserManager() {
        user = loadUserInfo();
        followings = PrefUtils.getStringSet(AppDailyLife.getAppContext(), "FOLLOWING_PREF", "FOLLOWING_KEY");
        followers = PrefUtils.getStringSet(AppDailyLife.getAppContext(), "FOLLOWER_PREF", "FOLLOWER_KEY");
        myFollowers = PrefUtils.getStringSet(AppDailyLife.getAppContext(), "MY_FOLLOWER_PREF", "MY_FOLLOWER_KEY");

        if (FirebaseAuthHelper.getUserId() != null) {
            ErrorReporter.setUserId(FirebaseAuthHelper.getUserId());
        }

        purchaseManager = new ProductPurchaseRequest();
        observePurchases(AppDailyLife.getAppContext());
    }

    /**
     * Adds the fetched ids to the stored set instead of replacing it, so an id that disappears
     * from the remote list stays stored here. saveBlockedMeUsers, by contrast, overwrites its set.
     */
    private static void saveBlockedUsers(List<String> blockedUsers) {
        Set<String> blockSet = PrefUtils.getStringSet(AppDailyLife.getAppContext(), "BLOCK_USER_PREF", "BLOCK_USER_KEY");
        blockSet.addAll(blockedUsers);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "BLOCK_USER_PREF", "BLOCK_USER_KEY", blockSet);
    }

    /**
     * Premium is true if any purchase passes the photo or video validity check, or if none does
     * and the stored expiry time is still ahead. Example: no valid purchase, current time
     * 1,700,000,000 s and expiry 1,800,000,000 gives true; an expiry of 0 gives false.
     */
    private void applyPurchases(Context context, final List<PurchaseRecord> purchases) {
        boolean hasPremium = false;
        for (PurchaseRecord purchase : purchases) {
            if (MediaFilterKt.isPhotoValid(purchase) || MediaFilterKt.isVideoValid(purchase)) {
                hasPremium = true;
            }
        }
        // Converted to seconds because appleSubscriptionExpiredTime is compared as epoch seconds.
        long currentTime = System.currentTimeMillis() / 1000;
        // An unexpired Apple subscription also counts as premium
        if (!hasPremium && currentTime < user.appleSubscriptionExpiredTime) {
            hasPremium = true;
        }
        // setUser re-saves the user to preferences and keeps the locally known report and warning
        // flags.
        User user = getUser();
        user.isSubscriptionPremium = hasPremium;
        getInstance().setUser(user);

        // The same result is written remotely and under IS_PURCHASE_SUBSCRIPTION_PREMIUM, separate
        // from the user's own IS_SUBSCRIPTION_PREMIUM key.
        UserDBOperator.setSubscriptionPremium(FirebaseAuthHelper.getUserId(), hasPremium);
        PrefUtils.putBoolean(context, "PURCHASE_PREF", "IS_PURCHASE_SUBSCRIPTION_PREMIUM", hasPremium);
    }

    /**
     * Every field falls back to an empty string, false or 0 when its key is missing, so a fresh
     * install yields a blank, non-premium user. As a side effect, it also sets the email field.
     */
    private User loadUserInfo() {
        SharedPreferences pref = AppDailyLife.getAppContext().getSharedPreferences("USER_INFO_PREF", Context.MODE_PRIVATE);
        User result = new User();
        result.username = pref.getString("USERNAME_USER_INFO_KEY", "");
        result.fcmToken = pref.getString("FCM_TOCKEN_USER_INFO_KEY", "");
        result.userThumbnailUrl = pref.getString("USER_THUMBNAIL_URL_USER_INFO_KEY", "");
        result.statusMessage = pref.getString("STATUS_MESSAGE_USER_INFO_KEY", "");
        result.deviceId = pref.getString("USER_DEVICE_ID_KEY", "");
        result.notAllowSubscribe = pref.getBoolean("USER_NOT_ALLOW_SUBSCRIBE", false);
        result.isAnonymously = pref.getBoolean("IS_ANONYMOUSLY", false);
        result.userBackgroundUrl = pref.getString("USER_BACKGROUND_URL_USER_INFO_KEY", "");
        result.ageGroup = pref.getInt("USER_AGE_GROUP_KEY", 0);
        result.isReported = pref.getBoolean("IS_REPORTED", false);
        result.isAdFree = pref.getBoolean("IS_AD_FREE", false);
        result.allowCommunity = pref.getBoolean("IS_ALLOW_COMMUNITY", false);
        result.isWarningUser = pref.getBoolean("IS_WARNING_USER", false);
        result.isPremium = pref.getBoolean("IS_PREMIUM", false);
        result.isNewUser = pref.getBoolean("IS_NEW_USER", false);
        result.isNotInfo = pref.getBoolean("IS_NOT_INFO", false);
        result.isEnableSync = pref.getBoolean("IS_ENABLE_SYNC", false);
        result.isSubscriptionPremium = pref.getBoolean("IS_SUBSCRIPTION_PREMIUM", false);
        // Stored as an int of epoch seconds, matching the seconds value used in applyPurchases.
        result.appleSubscriptionExpiredTime = pref.getInt("APPLE_SUBSCRIPTION_EXPIRED_TIME", 0);
        result.freeStickerIndex = pref.getInt("FREE_STICKER_INDEX", 0);

        email = pref.getString("USER_EMAIL", "");
        return result;
    }

    /**
     * Starts asynchronous loads of both block lists, and reloads followings only when the local
     * following set is non-empty. The refresh timestamp is written right away, without waiting for
     * the callbacks, so the six-hour throttle in refreshPeriodically restarts even if the loads
     * fail.
     */
    private void refreshFollowInfo() {
        BlockedDBOperator.getBlockedFromUserList(UserManager::saveBlockedMeUsers);
        BlockedDBOperator.getBlockedToUserList(UserManager::saveBlockedUsers);

        if (followings.size() > 0) {
            PostLikeRepository db = new PostLikeRepository(AppDailyLife.getAppContext());
            db.setListener(new PostLikeRepository.Listener() {
                @Override
                public void onFollowingsLoaded(List<FollowingModel> followings) {
                    List<String> targets = new ArrayList<>();
                    for (FollowingModel i : followings) {
                        targets.add(i.targetUid);
                    }
                    // Replaces the whole following set, in memory and in preferences, with the
                    // loaded target ids.
                    UserManager.getInstance().setFollowings(targets);
                }

                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                }
            });
            db.load();
        }

        PrefUtils.putLong(AppDailyLife.getAppContext(), "Common_pref", "LAST_REFRESH_COMMUNICATION_INFO",
                System.currentTimeMillis());
    }

    /**
     * Written with apply(), which returns before the disk write finishes. The same key names as
     * loadUserInfo must be kept for values to round-trip.
     */
    private void saveUserInfo(User user) {
        SharedPreferences.Editor editor = AppDailyLife.getAppContext().getSharedPreferences("USER_INFO_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("USERNAME_USER_INFO_KEY", user.username);
        editor.putString("FCM_TOCKEN_USER_INFO_KEY", user.fcmToken);
        editor.putString("USER_THUMBNAIL_URL_USER_INFO_KEY", user.userThumbnailUrl);
        editor.putString("STATUS_MESSAGE_USER_INFO_KEY", user.statusMessage);
        editor.putString("USER_DEVICE_ID_KEY", user.deviceId);
        editor.putBoolean("USER_NOT_ALLOW_SUBSCRIBE", user.notAllowSubscribe);
        editor.putBoolean("IS_ANONYMOUSLY", user.isAnonymously);
        editor.putString("USER_BACKGROUND_URL_USER_INFO_KEY", user.userBackgroundUrl);
        editor.putInt("USER_AGE_GROUP_KEY", user.ageGroup);
        editor.putBoolean("IS_REPORTED", user.isReported);
        editor.putBoolean("IS_AD_FREE", user.isAdFree);
        editor.putBoolean("IS_ALLOW_COMMUNITY", user.allowCommunity);
        editor.putBoolean("IS_WARNING_USER", user.isWarningUser);
        editor.putBoolean("IS_PREMIUM", user.isPremium);
        editor.putBoolean("IS_NEW_USER", user.isNewUser);
        // Always written as false, so any save clears the IS_NOT_INFO flag that refreshUserInfo
        // sets when no remote user exists.
        editor.putBoolean("IS_NOT_INFO", false);
        editor.putBoolean("IS_ENABLE_SYNC", user.isEnableSync);
        editor.putBoolean("IS_SUBSCRIPTION_PREMIUM", user.isSubscriptionPremium);
        editor.putInt("APPLE_SUBSCRIPTION_EXPIRED_TIME", user.appleSubscriptionExpiredTime);
        editor.putInt("FREE_STICKER_INDEX", user.freeStickerIndex);
        editor.apply();
    }

    private void observePurchases(Context context) {
        // The listener captures the construction context and runs applyPurchases on every purchase
        // list that purchaseManager delivers.
        purchaseManager.setPurchasesListener(list -> applyPurchases(context, list));
    }

    /**
     * Returns early when any premium source is already set. Otherwise it fetches the remote flag
     * and only ever turns premium on, never off; errors are ignored.
     */
    private void checkPremiumPurchase(Context context) {
        if (getInstance().isPremium()) {
            return;
        }

        UserDBOperator.getIsPremium(FirebaseAuthHelper.getUserId(), new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                if (user.isPremium) {
                    User targetUser = UserManager.getInstance().getUser();
                    targetUser.isPremium = true;
                    UserManager.getInstance().setUser(targetUser);

                    UserDBOperator.setPremium(FirebaseAuthHelper.getUserId(), true);
                    // Setting IS_PURCHASE_PREMIUM makes isPremium true from preferences alone,
                    // even after the user object is replaced.
                    PrefUtils.putBoolean(context, "PURCHASE_PREF", "IS_PURCHASE_PREMIUM", true);
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    /**
     * Runs two independent asynchronous lookups by device id. Each result overwrites its flag and
     * saves the user; cancelled lookups leave the flags unchanged.
     */
    private void checkBanStatus(Context context) {
        ReportDBOperator.checkBanDevice(DeviceUtil.getDeviceId(context), new ReportDBOperator.OnBanDeviceListener() {
            @Override
            public void onBanDevice(boolean isDeviceBanned) {
                UserManager.this.setReported(isDeviceBanned);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });

        ReportDBOperator.checkWaringUserDevice(DeviceUtil.getDeviceId(context), new ReportDBOperator.OnBanDeviceListener() {
            @Override
            public void onBanDevice(boolean isWarningUser) {
                UserManager.this.setWarningUser(isWarningUser);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Overwrites the stored set with the fetched list, so ids removed remotely are dropped here;
     * duplicates collapse in the HashSet.
     */
    private static void saveBlockedMeUsers(List<String> sendBlockedChats) {
        HashSet<String> set = new HashSet<>(sendBlockedChats);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "BLOCKED_ME_USER_PREF", "BLOCKED_ME_USER_KEY", set);
    }

    /**
     * A null remote user only marks isNotInfo, in memory and in preferences, and does not call the
     * listener. A found user replaces the local one while keeping the local report and warning
     * flags, is saved, stamps the refresh time and is then passed to the listener if one was
     * given.
     */
    public void refreshUserInfo(UserInfoListener listener) {
        UserDBOperator.getTargetUser(FirebaseAuthHelper.getUserId(), new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                if (user == null) {
                    UserManager.this.user.isNotInfo = true;
                    SharedPreferences.Editor editor = AppDailyLife.getAppContext().getSharedPreferences("USER_INFO_PREF", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("IS_NOT_INFO", true);
                    editor.apply();
                } else {
                    boolean isReported = UserManager.this.user.isReported;
                    boolean isWarningUser = UserManager.this.user.isWarningUser;
                    UserManager.this.user = user;
                    UserManager.this.user.isReported = isReported;
                    UserManager.this.user.isWarningUser = isWarningUser;
                    saveUserInfo(UserManager.this.user);

                    PrefUtils.putLong(AppDailyLife.getAppContext(), "Common_pref", "LAST_REFRESH_USERINFO_TIME",
                            System.currentTimeMillis());

                    if (listener != null) {
                        listener.onUserInfoLoaded(user);
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });
    }

    /**
     * Updates the stored set first and then the in-memory copy, keeping the two in step; an absent
     * id leaves both unchanged.
     */
    public void removeFollowing(String followingId) {
        Set<String> followings = PrefUtils.getStringSet(AppDailyLife.getAppContext(),
                "FOLLOWING_PREF", "FOLLOWING_KEY");
        followings.remove(followingId);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "FOLLOWING_PREF", "FOLLOWING_KEY", followings);
        this.followings.remove(followingId);
    }

    /**
     * Uses commit() rather than apply(), so the clear is on disk before the instance is dropped
     * and a new getInstance reads empty values. The follow, block and purchase preferences are
     * left untouched.
     */
    public void clearUserInfo() {
        SharedPreferences.Editor editor = AppDailyLife.getAppContext().getSharedPreferences("USER_INFO_PREF", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        instance = null;
    }

    public void clearFollowers() {
        PrefUtils.clearPref(AppDailyLife.getAppContext(), "FOLLOWER_PREF");
        followers.clear();
    }

    /**
     * Copies the list into a new HashSet, so duplicates collapse and later changes to the caller's
     * list have no effect.
     */
    public void setFollowings(List<String> followings) {
        this.followings = new HashSet<>(followings);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "FOLLOWING_PREF", "FOLLOWING_KEY", this.followings);
    }

    public void setMyFollowers(List<String> myFollowers) {
        this.myFollowers = new HashSet<>(myFollowers);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "MY_FOLLOWER_PREF", "MY_FOLLOWER_KEY", this.myFollowers);
    }

    /**
     * Saves locally, then writes the setting remotely and records it as an analytics user property
     * with the value "true" or "false".
     */
    public void setAllowCommunity(boolean isAllowCommunity) {
        user.allowCommunity = isAllowCommunity;
        saveUserInfo(user);

        UserDBOperator.setAllowCommnication(FirebaseAuthHelper.getUserId(), isAllowCommunity);
        CommonUtils.setAnalyticsUserProperty(AppDailyLife.getAppContext(),
                "allow_communication", Boolean.toString(isAllowCommunity));
    }

    public void setTestMode(boolean testMode) {
        UserManager.testMode = testMode;
    }

    public void setFreeStickerIndex(int freeStickerIndex) {
        user.freeStickerIndex = freeStickerIndex;
        // The local save happens even when no user is signed in; only the remote write is skipped.
        saveUserInfo(user);

        // 未登入的話無法寫入雲端
        if (FirebaseAuthHelper.getUserId() != null) {
            UserDBOperator.setFreeStickerIndex(FirebaseAuthHelper.getUserId(), freeStickerIndex);
        }
    }

    public void setEmail(String s) {
        email = s;
        // Only USER_EMAIL is written, leaving the other saved user fields as they are.
        SharedPreferences.Editor editor =
                AppDailyLife.getAppContext().getSharedPreferences("USER_INFO_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("USER_EMAIL", email);
        editor.apply();
    }

    public void setEnableSync(boolean enableSync) {
        user.isEnableSync = enableSync;
        saveUserInfo(user);

        // Unlike setFreeStickerIndex, the remote write here is not guarded by a signed-in check.
        UserDBOperator.setIsEnableSync(FirebaseAuthHelper.getUserId(), enableSync);
    }

    /**
     * Keeps isReported and isWarningUser from the current user because those come from device
     * checks, not from the passed object. The passed object itself becomes the stored user and is
     * modified.
     */
    public void setUser(User newUser) {
        boolean bForceReport = user.isReported;
        boolean bWarningUser = user.isWarningUser;

        user = newUser;
        user.isReported = bForceReport;
        user.isWarningUser = bWarningUser;

        saveUserInfo(user);

    }

    public void setReported(boolean isReported) {
        user.isReported = isReported;
        saveUserInfo(user);
    }

    public void setWarningUser(boolean isWarningUser) {
        user.isWarningUser = isWarningUser;
        saveUserInfo(user);
    }

    /**
     * Three throttled steps run, each gated by a stored timestamp and a signed-in user. A
     * never-stored timestamp reads as 0, so the first call always passes the gate.
     */
    public void refreshPeriodically(Context context, UserInfoListener listener) {
        long lastUserInfoCheck = PrefUtils.getLong(context, "Common_pref", "LAST_REFRESH_USERINFO_TIME", 0L);
        // 86400000 ms is 24 hours, so user info is refreshed at most once a day; its timestamp is
        // written only when refreshUserInfo finds a remote user.
        if (FirebaseAuthHelper.getUserId() != null && System.currentTimeMillis() - lastUserInfoCheck > 86400000L) {
            UserDBOperator.setLastConnectionTime(FirebaseAuthHelper.getUserId(),
                    (int) (System.currentTimeMillis() / 1000));

            if (user.allowCommunity) {
                UserManager.getInstance().refreshUserInfo(listener);

                String newDeviceId = DeviceUtil.getDeviceId(context);
                if (!TextUtils.isEmpty(newDeviceId)) {
                    UserDBOperator.setDeviceId(FirebaseAuthHelper.getUserId(), newDeviceId);
                }
            }
        }

        if (user.allowCommunity) {
            // The ban and warning checks are not throttled and run on every call while community
            // is allowed.
            checkBanStatus(context);

            long lastFollowRefresh = PrefUtils.getLong(context, "Common_pref", "LAST_REFRESH_COMMUNICATION_INFO",
                    0L);
            // 21600000 ms is 6 hours; refreshFollowInfo stamps its own timestamp before the loads
            // complete.
            if (FirebaseAuthHelper.getUserId() != null && System.currentTimeMillis() - lastFollowRefresh > 21600000L) {
                refreshFollowInfo();
                MyFirebaseMessagingService.refreshFCMToken(AppDailyLife.getAppContext());
            }
        }

        long lastPurchaseCheck = PrefUtils.getLong(context, "PURCHASE_PREF", "LAST_REFRESH_PURCHASE_TIME",
                0L);
        // The purchase timestamp is written right after the checks start, so their results are not
        // waited for.
        if (FirebaseAuthHelper.getUserId() != null && System.currentTimeMillis() - lastPurchaseCheck > 21600000L) {
            checkPremiumPurchase(context);
            // Purchases are re-fetched only when subscription premium is already set, so
            // applyPurchases can turn it off after expiry.
            if (isSubscriptionPremium()) {
                purchaseManager.refreshPurchases();
            }

            PrefUtils.putLong(context, "PURCHASE_PREF", "LAST_REFRESH_PURCHASE_TIME",
                    System.currentTimeMillis());
        }
    }

    /**
     * Mirrors removeFollowing: updates the stored set, then the in-memory set; adding an id
     * already present changes nothing.
     */
    public void addFollowing(String following) {
        Set<String> followings = PrefUtils.getStringSet(AppDailyLife.getAppContext(),
                "FOLLOWING_PREF", "FOLLOWING_KEY");
        followings.add(following);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "FOLLOWING_PREF", "FOLLOWING_KEY", followings);
        this.followings.add(following);
    }

    public void addMyFollower(String follower) {
        Set<String> selfFollowers = PrefUtils.getStringSet(AppDailyLife.getAppContext(),
                "MY_FOLLOWER_PREF", "MY_FOLLOWER_KEY");
        selfFollowers.add(follower);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "MY_FOLLOWER_PREF", "MY_FOLLOWER_KEY", selfFollowers);
        myFollowers.add(follower);
    }

    public void addFollower(String follower) {
        Set<String> followers = PrefUtils.getStringSet(AppDailyLife.getAppContext(),
                "FOLLOWER_PREF", "FOLLOWER_KEY");
        followers.add(follower);
        PrefUtils.putStringSet(AppDailyLife.getAppContext(), "FOLLOWER_PREF", "FOLLOWER_KEY", followers);
        this.followers.add(follower);
    }

    public String getEmail() {
        // An empty or null stored email falls back to the auth helper's address, which is not
        // saved here.
        if (!TextUtils.isEmpty(email)) {
            return email;
        } else {
            return FirebaseAuthHelper.getUserEmail();
        }
    }

    public Set<String> getMyFollowers() {
        return myFollowers;
    }

    public Set<String> getFollowings() {
        return followings;
    }

    public User getUser() {
        return user;
    }

    public Set<String> getFollowers() {
        return followers;
    }

    public boolean isAllowCommunity() {
        return user.allowCommunity;
    }

    public boolean isBlockOtherPost() {
        // Read from the settings preferences rather than from the user object.
        return PrefUtils.getBoolean(AppDailyLife.getAppContext(), "SETTING_PREF", "BLOCK_OTHER_POST_KEY", false);
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isSyncEnabled() {
        // Requires a premium source as well as the sync flag, so test mode turns sync off too.
        return isPremium() && user.isEnableSync;
    }

    public boolean isPremium() {
        if (isTestMode()) {
            return false;
        }

        // Any one of five sources grants premium: the two purchase preference flags or the user's
        // ad-free, premium or subscription-premium fields.
        boolean normalCheck = PrefUtils.getBoolean(AppDailyLife.getAppContext(), "PURCHASE_PREF",
                "IS_PURCHASE_PREMIUM", false) ||
                PrefUtils.getBoolean(AppDailyLife.getAppContext(), "PURCHASE_PREF", "IS_PURCHASE_AD_FREE", false)
                || user.isAdFree || user.isPremium || user.isSubscriptionPremium;
        return normalCheck;
    }

    public boolean isReported() {
        return user.isReported;
    }

    public boolean isSubscriptionPremium() {
        if (isTestMode()) {
            return false;
        }
        return user.isSubscriptionPremium;
    }

    public boolean isWarningUser() {
        return user.isWarningUser;
    }
}
