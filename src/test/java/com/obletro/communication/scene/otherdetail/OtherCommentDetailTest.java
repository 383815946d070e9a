/*
 * A helper writes the post and one comment to Firebase, opens the screen through the activity's
 * own launch method from a plain host activity, and returns it once callbacks have come in.
 * Because the helper reuses one post key, it first removes any comments left under it. The shows
 * helper searches the visible view tree for a TextView with the exact text, so the checks don't
 * depend on row positions. The reply test first points the push token of "friend" at this device,
 * so the reply's notification can be looked for in the local diary database.
 */
package com.obletro.communication.scene.otherdetail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.database.DiaryDatabase;
import app.post.NotificationType;
import login2.FirebaseAuthHelper;

/**
 * The comment screen of a public post, opened as a notification opens it: the post is read from its
 * author's list and its comments follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCommentDetailTest {

    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Opens the comment screen of a post that has one comment, by the given user. */
    private static Activity openThePostsComments(String commentUid) {
        // Seconds since the epoch, narrowed to int as the post and comment time fields take it.
        int now = (int) (System.currentTimeMillis() / 1000);
        Post post = new Post();
        // A fixed key, also the one the reply notification is matched against in the second test.
        post.key = "170000000000";
        post.uid = "friend";
        post.author = "Friend";
        post.title = "A walk by the river";
        // The post is dated 100 seconds before its comment.
        post.timeStamp = now - 100;
        PostDBOperator.writePost(post, true, null);
        Map<String, Object> comment = new HashMap<>();
        // Who wrote the comment decides who a reply goes to: the first test uses the signed-in
        // user, and the reply test uses "friend".
        comment.put("uid", commentUid);
        comment.put("author", "Me");
        comment.put("text", "Lovely photos!");
        // The same time is written under both timeStamp and ts.
        comment.put("timeStamp", now);
        comment.put("ts", now);
        // The database outlives a test: the comments of an earlier one go first.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_POST_COMMENT).child(post.key).removeValue();
        // push gives the comment a generated child key under the post.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_POST_COMMENT).child(post.key).push().setValue(comment);

        // The host exists only so the launch call has an activity whose started intent can be
        // captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch records an intent instead of starting the screen, so the next lines build the
        // screen from it.
        OtherCommentDetailActivity.launch(new int[2], host, post.key, null, post.uid);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(OtherCommentDetailActivity.class, intent).setup().visible().get();
        settle();
        return screen;
    }

    private static void settle() {
        // The database's and the push's callbacks come back from other threads.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns the interrupt into an unchecked exception, so callers need no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void showsThePostAndItsComments() {
        // Here the comment's author is the signed-in user.
        View list = openThePostsComments(FirebaseAuthHelper.getUserId()).findViewById(R.id.comment_recycler);
        // The post's title is looked for inside the comment list itself, alongside the comment.
        assertTrue(shows(list, "A walk by the river"));
        assertTrue(shows(list, "Lovely photos!"));
    }

    @Test
    public void aCommentsReplyButtonStoresTheReplyUnderItAndTellsTheCommentsAuthor() {
        // The author's device is this one, so the push ends in this device's inbox.
        UserDBOperator.setFcmToken("friend", FirebaseMessaging.getInstance().getToken().getResult());
        // The comment is by "friend", whose token was set to this device above.
        View list = openThePostsComments("friend").findViewById(R.id.comment_recycler);
        // findViewById returns the first reply button in the tree, which belongs to the only
        // comment.
        list.findViewById(R.id.comment_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Thank you");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shows(list, "Thank you"));
        // The push is checked through the local database: a COMMENT_REPLY row for this post key
        // must be among the stored rows.
        assertTrue(DiaryDatabase.getInstance().getThemes().stream().anyMatch(row ->
                row.type == NotificationType.COMMENT_REPLY && "170000000000".equals(row.postKey)));
    }

    private static boolean shows(View view, String text) {
        // A hidden view, and everything beneath it, never counts, whatever text it holds.
        if (view.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares character content, so a styled CharSequence with the same text
        // still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // Depth-first search that stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
