/*
 * Deletes one user's server-side data in a fixed chain of steps, then, if that user is the one
 * signed in, deletes the Firebase Auth account and wipes local data. deleteAccount stores the uid,
 * and each step uses it and schedules the next on the handler after a delay (500 ms between steps,
 * 1000 ms before the auth step): posts with media, the blocked-to-user node, follows, message
 * rooms, then the user record, backup info and stored images. Remote removals are started but
 * never awaited; the delays are the only spacing between steps. The listener gets false when a
 * read is cancelled or the auth deletion fails, and true only after the local wipe. When the uid
 * is not the signed-in user, the chain stops after the user data with no result reported.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowingModel;
import com.obletro.communication.base.database.firebase.operator.BackupInfoDBOperator;
import com.obletro.communication.base.database.firebase.operator.DeleteAccountTimeDBOperator;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.post.media.FirebasePostSender;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.storage.StorageUploader;

import app.feed.PostItem;

import app.util.DeviceUtil;
import app.util.Logger;
import app.util.PrefUtils;
import app.util.StorageUtils;

import app.database.DiaryDatabase;

import app.user.UserManager;

import login2.FirebaseAuthHelper;

public class AccountDeleter {
    /**
     * Single callback for the outcome of the whole chain, not of individual steps.
     */
    public interface DeleteListener {
        void onResult(boolean success);
    }

    private DatabaseReference databaseRef;
    private Handler handler;
    private Context context;
    private FirebasePostSender postHelper;
    /**
     * Set by deleteAccount and read by every later step, so calling deleteAccount again before a
     * chain finishes changes the uid seen by the steps still pending.
     */
    private String uid;
    private DeleteListener listener;

    private static final String TAG = "f";

    public AccountDeleter(Context context, DeleteListener listener) {
        this.databaseRef = FirebaseDatabase.getInstance().getReference();
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // constructor must run on a thread that has one, and every delayed step runs on that
        // thread.
        this.handler = new Handler();
        this.context = context;
        this.listener = listener;
        postHelper = new FirebasePostSender(context);
    }

    /**
     * Entry point; everything after this runs asynchronously, and the outcome arrives only through
     * the listener.
     */
    public void deleteAccount(String uid) {
        this.uid = uid;
        Log.d(TAG, "deleteAccount uid : " + uid);
        deleteUserPosts();
    }

    private void deleteUserPosts() {
        databaseRef.child(FbDBTable.T_USER_POSTS).child(uid).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Iterable<DataSnapshot> snapsItem = snapshot.getChildren();
                // The chain continues only inside this check; if it fails, no later step runs and
                // the listener is never called.
                if (snapsItem != null) {
                    Log.d(TAG, "onDataChange count" + snapshot.getChildrenCount());
                    for (DataSnapshot itemSnap : snapsItem) {
                        PostItem post = new PostItem(itemSnap);
                        // Each post's deletion is only started here, so the next step may run
                        // while media deletions are still in flight.
                        postHelper.deletePostAndMedia(post.getPost());
                    }

                    Log.d(TAG, "deletePost success");
                    handler.postDelayed(() -> deleteScrap(), 500);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    private void deleteScrap() {
        // Removes the uid's whole node under this table in one call, without a completion
        // listener.
        databaseRef.child(FbDBTable.T_BLOCKED_TO_USER).child(uid).removeValue();
        Log.d(TAG, "deleteScrap success");
        handler.postDelayed(() -> deleteFollowing(), 500);
    }

    private void deleteFollowing() {
        // Reads every follow entry once, ordered by its "ts" child, so each followed user can be
        // unfollowed one by one.
        databaseRef.child(FbDBTable.T_FOLLOWING).child(uid).orderByChild("ts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot sn : snapshot.getChildren()) {
                    FollowingModel followModel = FollowingModel.getValue(sn);
                    // Unfollows with the followed user as target and this uid as follower, which
                    // also clears the reverse side kept by that operator.
                    FollowDbOperator.unfollowingToUser(followModel.targetUid, uid);
                }

                Log.d(TAG, "deleteFollow success");
                handler.postDelayed(() -> deleteMessageRooms(), 500);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    private void deleteMessageRooms() {
        // Uses a fresh root reference, which points at the same database as databaseRef.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_MESSAGE_ROOM).child(uid).removeValue();
        Log.d(TAG, "deleteMessageRoom success");
        handler.postDelayed(() -> deleteUserData(), 500);
    }

    /**
     * Clears each named preference file and then the default shared preferences; apply writes
     * asynchronously, so callers don't wait for the disk write.
     */
    private void clearPreferences() {
        PrefUtils.clearPref(context, "Common_pref");
        PrefUtils.clearPref(context, "LOCATION_PREF");
        PrefUtils.clearPref(context, "SHOWCASE_PREF");
        PrefUtils.clearPref(context, "POST_PREF");
        PrefUtils.clearPref(context, "USER_INFO_PREF");
        PrefUtils.clearPref(context, "SWITCH_SAVE_PREF");
        PrefUtils.clearPref(context, "ANNOUNT_CARD_PREF");
        PrefUtils.clearPref(context, "SETTING_PREF");
        PrefUtils.clearPref(context, "COMMENT_PREF");
        PrefUtils.clearPref(context, "NEVER_SEE_POST_PREF");
        PrefUtils.clearPref(context, "SCRAP_PREF");
        PrefUtils.clearPref(context, "BLOCK_USER_PREF");
        PrefUtils.clearPref(context, "FOLLOWING_PREF");
        PrefUtils.clearPref(context, "FOLLOWER_PREF");
        PrefUtils.clearPref(context, "RECENT_COLOR_PREF");
        PrefUtils.clearPref(context, "STORAGE_PREF");
        PrefUtils.clearPref(context, "PURCHASE_PREF");
        PrefUtils.clearPref(context, "BLOCKED_ME_USER_PREF");
        PrefUtils.clearPref(context, "AD_PREF");
        PrefUtils.clearPref(context, "MY_FOLLOWER_PREF");
        PrefUtils.clearPref(context, "SETTING_MAIN_TAB_PREF");

        // clear default shared preference
        SharedPreferences.Editor defaultEdit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        defaultEdit.clear();
        defaultEdit.apply();
    }

    private void deleteUserData() {
        // Last server-side step: backup info, the user node and both storage image sets are
        // removed, and none is awaited.
        BackupInfoDBOperator.removeBackupInfo();

        // 회원정보 삭제
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_USERS).child(uid).removeValue();
        StorageUploader.deleteImage("userThumbnail", uid);
        StorageUploader.deleteImage("images", uid);

        Log.d(TAG, "deleteUser success");
        // 삭제 시간을 저장
        DeleteAccountTimeDBOperator.updateDeleteAccountTime(DeviceUtil.getDeviceId(context), System.currentTimeMillis());

        // Only the signed-in user's own auth account can be deleted from here; for any other uid
        // the chain ends on this line.
        if (uid.equals(FirebaseAuthHelper.getUserId())) {
            handler.postDelayed(this::deleteFirebaseAccount, 1000);
        }
    }

    /**
     * Protected so a subclass can replace this final step with its own continuation.
     */
    protected void deleteFirebaseAccount() {
        FirebaseAuth.getInstance().getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // If the auth account could not be deleted, the listener gets false and local data
                // is kept.
                if (task.isSuccessful()) {
                    Logger.logNoop(TAG, "User account deleted.");
                } else {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    return;
                }

                // 내 정보 전체 삭제
                DiaryDatabase.getInstance().deleteDatabase();
                StorageUtils.clearLocalStorage(context);
                clearPreferences();
                UserManager.getInstance().clearUserInfo();
                // Signs out of Firebase first, then revokes Google access so the next Google
                // sign-in asks for consent again.
                FirebaseAuth.getInstance().signOut();
                revokeGoogleAccess();

                Log.d(TAG, "deleteAuth success");
                // 삭제 시간을 저장
                PrefUtils.putLong(context, "Common_pref", "DELETE_ACCOUNT_TIME", System.currentTimeMillis());

                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
    }

    /**
     * Builds a Google API client with the sign-in options and connects it; revocation can only run
     * from the connected callback, since connect returns at once.
     */
    private void revokeGoogleAccess() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(context.getString(R.string.default_web_client_id)).requestEmail().build();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        // Revocation runs once the client reports it is connected.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Unregistering first means a later reconnection of this client won't trigger a
                // second revocation.
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                revokeAccessWhenConnected(mGoogleApiClient);
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        mGoogleApiClient.connect();
    }

    private static void revokeAccessWhenConnected(GoogleApiClient mGoogleApiClient) {
        // The client is disconnected in both branches: after the revoke result arrives, or at once
        // if it is no longer connected.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(status -> mGoogleApiClient.disconnect());
        } else {
            mGoogleApiClient.disconnect();
        }
    }
}
