/*
 * Follows a signed-out user arriving through an invite link: MainActivity redirects to
 * SignUpActivity, which is skipped to its last page and finished, signing in anonymously and
 * storing an anonymous user record. The main screen is then opened with the forwarded intent, the
 * invite prompt is accepted to follow the inviter, and a second opening checks the invite is
 * recorded only once. Teardown signs out, unfollows the inviter and deletes the diary database,
 * since these are process-wide singletons shared with other tests.
 */
package com.obletro.communication.scene.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.DiaryDatabase;
import app.post.NotificationType;
import app.user.UserManager;
import holidayserver.HolidayServerRule;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();


    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        UserManager.getInstance().removeFollowing("inviter");
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @Test
    public void withNobodySignedInTheIntroSignsInAnonymouslyAndOpensTheMainScreenWithTheInviteLink() {
        // Clears rows an earlier test may have left before the first screen reads the database, so
        // the final count of invite rows starts from zero.
        DiaryDatabase.getInstance().deleteDatabase();
        // Seeds the inviter's user node so the prompt can look up and show the inviter's name.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_USERS).child("inviter").setValue(new User("Mina").toMap());
        // The outer link carries the invite URL, encoded, in its link parameter; its invitedby
        // value names the user node written above.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link="
                + Uri.encode("https://invite.example/?invitedby=inviter")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intro.getComponent().getClassName());
        // With nobody signed in, MainActivity starts the intro and finishes itself.
        assertTrue(main.isFinishing());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intro).setup().visible().get();
        signUp.mSkipBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The skip button is expected to jump to page index 3, where the finish button is tapped.
        assertEquals(3, signUp.mViewPager.getCurrentItem());
        signUp.mFinishBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A one-element array lets the anonymous listener hand the user out of its callback;
        // idling the main looper delivers the read before the assertions.
        User[] stored = new User[1];
        UserDBOperator.getTargetUser(uid, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                stored[0] = user;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(stored[0]);
        assertTrue(stored[0].isAnonymously);
        // After sign-up, the intro starts MainActivity and finishes itself; that intent is reused
        // for both later openings.
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(signUp.isFinishing());

        // The main screen prompts to subscribe to the inviter; once subscribed, the link prompts no more.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(signUp.getString(R.string.invitedMessage, "Mina"),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserManager.getInstance().getFollowings().contains("inviter"));
        // Opening the main screen again with the same link must add no second row, so exactly one
        // theme row of type INVITE remains.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DiaryDatabase.getInstance().getThemes().stream().filter(row -> row.type == NotificationType.INVITE).count());
    }
}
