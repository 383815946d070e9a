/*
 * Creates invite links for sharing and turns received links into a follow prompt. For outgoing
 * invites, startInvite leads to createDynamicLink, which builds a short dynamic link carrying the
 * current user's id and passes the message to shareText for a share chooser. For incoming invites,
 * resolveInviteLink extracts the inviter id from the activity's intent and stores it in
 * invitedUserId. handlePendingInvite later reads and clears that id, loads the inviter's name and
 * calls showInvitePrompt. The lookup is asynchronous, so handlePendingInvite only finds an id once
 * resolveInviteLink's success callback has run.
 */
package app.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseError;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.account.PostActionHandler;
import app.database.DiaryDatabase;
import app.notification.NotificationHelper;
import app.post.NotificationType;
import app.user.UserManager;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.notification.Notification;
import login2.FirebaseAuthHelper;

public class InviteSharer {
    /**
     * Receives the id taken from an incoming link; if the link lacks the expected prefix, this is
     * the whole link text.
     */
    public interface InviteLinkListener {
        void onInvitedUserId(String userId);
    }

    private ProgressDialog progressDialog;
    private Activity activity;
    private PostActionHandler inviteSender;
    /**
     * Written by resolveInviteLink's callback, then read and set to null by handlePendingInvite,
     * so each resolved link is acted on at most once.
     */
    private String invitedUserId;
    private static final String TAG = "d";
    private InviteLinkListener listener;


    public InviteSharer(Activity activity) {
        this.activity = activity;
        this.inviteSender = new PostActionHandler(activity);
    }

    /**
     * Stores a local INVITE notification for the inviter and raises the badge. The badge uses the
     * theme count plus one because it is read before addTheme adds the new entry.
     */
    private void sendInvite(String inviterUsername, String inviterUid) {
        Notification theme = new Notification();
        DiaryDatabase db = DiaryDatabase.getInstance();

        // Places the entry one past the last post count; for example, a last count of 7 gives
        // index 8.
        theme.dbIndex = db.getLastPostCount() + 1;
        theme.type = NotificationType.INVITE;
        theme.inviteType = Notification.InviteType.USER_PROFILE;
        theme.isRead = false;
        theme.uid = inviterUid;
        theme.postKey = "";
        theme.message = activity.getString(R.string.invitedSubscriber, inviterUsername);
        theme.userName = inviterUsername;
        // Epoch seconds narrowed to int.
        theme.timeStamp = (int)(System.currentTimeMillis() / 1000);

        NotificationHelper.updateBadgeCount(activity, DiaryDatabase.getInstance().getThemeCount() + 1);
        db.addTheme(theme);
    }

    /**
     * Looks up the inviter's username before prompting; if the lookup is cancelled, no prompt
     * appears.
     */
    private void loadInviterName(final String userId) {
        UserDBOperator.getTargetUserName(userId, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User entry) {
                showInvitePrompt(entry.username, userId);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    /**
     * Also records the follow in UserManager, so a later prompt for the same inviter is skipped by
     * the followings check in showInvitePrompt.
     */
    private void onSubscribeClicked(String userId, String userName, DialogInterface dialog, int which) {
        inviteSender.followUser(userId, userName);
        UserManager.getInstance().addFollowing(userId);
    }

    private void onViewProfileClicked(String userId, DialogInterface dialog, int which) {
        inviteSender.openUserProfile(userId, null);
    }

    /**
     * Shows a progress dialog while the short link is built asynchronously; each of the two
     * callbacks dismisses it.
     */
    private void createDynamicLink() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        progressDialog.show();

        CommonUtils.logAnalyticsEvent(activity, "click_invite_friend", null);

        // resolveInviteLink removes this exact prefix to recover the id, so the two strings must
        // stay identical.
        String shareLink = "https://invite.example/?invitedby=" + FirebaseAuthHelper.getUserId();

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shareLink))
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(116).build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setMinimumVersion("1.0.3")
                        .build())
                .buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink dynamicLinkResult) {
                progressDialog.dismiss();

                // The share message is the invite text, a newline, then the short link.
                String mShortDynamicLink = dynamicLinkResult.getShortLink().toString();
                String shareMessage = activity.getString(R.string.inviteMsg) + "\n" + mShortDynamicLink;

                shareText(activity, shareMessage);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure is reported only by the toast below.
                e.fillInStackTrace();
                Toast.makeText(activity, activity.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Opens a chooser for plain text that leaves out this app's own share targets.
     */
    private void shareText(Context context, String text)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");

        List<Intent> newIntents = new ArrayList<>();
        List<ComponentName> noTargetComponents = new ArrayList<>();

        // 공유 인텐트를 처리할 수 있는 Activity 목록
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Splits the resolved targets: this app's components go to the exclusion list, and every
        // other target gets its own explicit intent.
        for (ResolveInfo resolveInfo : resInfo)
        {
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName()))
            {
                // 자기 앱은 공유 대상에서 제외
                noTargetComponents.add(new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name));
            }
            else
            {
                Intent it = new Intent();

                // 명시적 호출 설정
                it.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                it.setAction(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_TEXT, text);

                newIntents.add(it);
            }
        }

        // With no outside target, this branch is skipped and the plain chooser at the bottom is
        // used.
        if (newIntents.size() > 0)
        {
            // EXTRA_EXCLUDE_COMPONENTS exists only from API 24, so older devices get a chooser
            // built from the explicit intents instead. With three outside targets, the first
            // becomes the chooser's main intent and the other two are passed as initial intents.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent chooserIntent = Intent.createChooser(newIntents.remove(0), context.getResources().getText(R.string.inviteFriend));

                // 추가하고자 하는 호출 intent 설정
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, newIntents.toArray(new Parcelable[]{}));

                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(chooserIntent);
            } else {
                // From API 24, the implicit intent is used and the system hides the collected
                // components of this app.
                Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.inviteFriend));

                chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, noTargetComponents.toArray(new Parcelable[]{}));

                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(chooserIntent);
            }
        }
        else
        {
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.inviteFriend)));
        }
    }

    /**
     * The toast appears right away, while the link is still being built.
     */
    private void inviteWithReason() {
        createDynamicLink();
        Toast.makeText(activity, R.string.inviteReason, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the follow dialog unless the activity is destroyed or the inviter is already followed.
     */
    private void showInvitePrompt(final String inviterUsername, final String inviterUid) {
        if (activity.isDestroyed())
            return;

        // Relies on UserManager's local followings, which onSubscribeClicked updates.
        if (UserManager.getInstance().getFollowings().contains(inviterUid))
            return;     // 이미 구독자 처리를 하는 경우 dialog 처리 하지 않는다.

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.invitedMessage, inviterUsername));
        builder.setPositiveButton(activity.getString(R.string.subscribeShort), (dialog, which) -> onSubscribeClicked(inviterUid, inviterUsername, dialog, which));
        builder.setNeutralButton(activity.getString(R.string.viewOtherProfile), (dialog, which) -> onViewProfileClicked(inviterUid, dialog, which));
        builder.setNegativeButton(android.R.string.no, (dialog, which) -> ignoreDialog(dialog, which));
        // The dialog cannot be dismissed without choosing one of the three buttons.
        builder.setCancelable(false);
        builder.show();

        // Runs right after the dialog is shown, whichever button is later chosen.
        sendInvite(inviterUsername, inviterUid);
    }

    /**
     * Acts on the stored id unless it is empty or equals the current user's own id, so opening
     * your own link does nothing.
     */
    public void handlePendingInvite() {
        if (!TextUtils.isEmpty(invitedUserId)) {
            if (!invitedUserId.equals(FirebaseAuthHelper.getUserId())) {
                loadInviterName(invitedUserId);
            }
        }

        // Cleared on every call, including skipped cases, so the same id is not handled twice.
        invitedUserId = null;
    }

    public void startInvite() {
        inviteWithReason();
    }

    /**
     * Reads any dynamic link from the activity's launch intent. Both listeners are bound to the
     * activity.
     */
    public void resolveInviteLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData dynamicLinkData) {
                        // A null result means the intent held no dynamic link, so the stored id is
                        // left unchanged.
                        if (dynamicLinkData != null) {
                            Uri deepLink = dynamicLinkData.getLink();

                            Log.w(TAG, "getDynamicLink:onSuccess link : " + deepLink.toString());
                            invitedUserId = deepLink.toString().replace("https://invite.example/?invitedby=", "");

                            if (listener != null)
                                listener.onInvitedUserId(invitedUserId);

                            Log.w(TAG, "mInvitedUserId link : " + invitedUserId);
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {}
                });
    }

    public void setListener(InviteLinkListener listener) {
        this.listener = listener;
    }
}
