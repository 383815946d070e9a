/*
 * Tests what the main screen handles once started: a like push addressed to this device, the
 * toolbar search entry, and a premium flag read from the user's server record. Screens are started
 * with MainActivityTest.start and waited for with settle. Each test signs in anonymously and
 * clears the local database. The teardown also sets the cached user back to non-premium, because
 * the purchase test turns that flag on.
 */
package com.obletro.communication.scene.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.base.fcm.FcmPushSender;
import com.obletro.communication.scene.otherdetail.OtherCommentDetailActivity;
import com.obletro.communication.scene.search.SearchPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.DiaryDatabase;
import app.post.NotificationType;
import app.user.UserManager;
import holidayserver.HolidayServerRule;
import login2.FirebaseAuthHelper;

/** What the main screen hands on from its start: pushes to this device, the toolbar entries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityEntriesTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Before
    public void signedInWithAFreshDatabase() {
        FirebaseAuth.getInstance().signInAnonymously();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @After
    public void signOut() {
        User user = UserManager.getInstance().getUser();
        // Resetting the flag on UserManager's user keeps tests that run after the purchase test
        // working as a free user.
        user.isPremium = false;
        UserManager.getInstance().setUser(user);
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @Test
    public void aLikeFromAnotherUserEndsInANotificationWhoseTapOpensThePostsComments() {
        MainActivity activity = MainActivityTest.start();
        // This user's id is both where the push is addressed and the EXTRA_ARG_USER_ID that the
        // comment screen must later receive.
        String me = FirebaseAuthHelper.getUserId();
        // The other user's device looks up this user's token, as PostActionHandler.pushLikeNotification does.
        UserDBOperator.getTargetUserPushKey(me, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                // The push goes to the fcmToken read from this user's record. "170000000000" is
                // the post key that the stored row and the comment screen's intent are both
                // checked against.
                FcmPushSender.pushFCMAsync(user.fcmToken, NotificationType.LIKE, "penpal", "Mina liked your post.",
                        "170000000000", "Mina", "US", me);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // settle gives the token lookup's callback and the push handling time to run before
        // anything is asserted.
        MainActivityTest.settle();

        // The push must leave an unread LIKE row for that post key among the locally stored
        // notifications, and one system notification whose text is the message.
        assertTrue(DiaryDatabase.getInstance().getThemes().stream().anyMatch(row ->
                row.type == NotificationType.LIKE && "170000000000".equals(row.postKey) && !row.isRead));
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Mina liked your post.", shadowOf(shown).getContentText().toString());
        // The notification's saved intent relaunches MainActivity, and building it with that
        // intent must forward straight to OtherCommentDetailActivity for the liked post.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent comments = shadowOf(opened).getNextStartedActivity();
        assertEquals(OtherCommentDetailActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("170000000000", comments.getStringExtra("EXTRA_POST_KEY"));
        assertEquals(me, comments.getStringExtra("EXTRA_ARG_USER_ID"));
    }

    @Test
    public void theToolbarSearchOpensTheSearchScreen() {
        MainActivity activity = MainActivityTest.start();
        // clickMenuItem runs the activity's options-item handling for the search id, as a tap on
        // the toolbar icon would.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchPostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPurchaseRecordedOnTheUsersServerRecordMakesThisDevicePremiumAtTheMainScreen() {
        // The record that a purchase on the user's other device wrote.
        UserDBOperator.setPremium(FirebaseAuthHelper.getUserId(), true);
        // The flag is written before the screen starts, so the premium state can only come from
        // what the main screen's start reads from the server record.
        MainActivityTest.start();
        assertTrue(UserManager.getInstance().isPremium());
    }
}
