/*
 * Checks the invite share flow with a signed-in anonymous user. startInvite should open a chooser
 * that wraps a text share. The text's first line should be the invite message, and the second a
 * URL whose link parameter names the current user as inviter.
 */
package app.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import login2.FirebaseAuthHelper;

@RunWith(RobolectricTestRunner.class)
public class InviteSharerTest {

    @Test
    public void startInviteSharesTheInviteMessageWithALinkCarryingTheUserId() {
        // Anonymous sign-in gives FirebaseAuthHelper a user id for the link. The looper is idled
        // so the sign-in completes first.
        FirebaseAuth.getInstance().signInAnonymously();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new InviteSharer(activity).startInvite();
        shadowOf(Looper.getMainLooper()).idle();

        // The share is not started directly: the started activity is a chooser, and the actual
        // share intent is carried in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The message and the URL are on separate lines, so splitting on newlines gives the
        // message at index 0 and the URL at index 1.
        String[] text = share.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(activity.getString(R.string.inviteMsg), text[0]);
        assertEquals("https://invite.example/?invitedby=" + FirebaseAuthHelper.getUserId(),
                Uri.parse(text[1]).getQueryParameter("link"));
    }
}
