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
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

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

    /** Opens the comment screen of a post that has one comment. */
    private static Activity openThePostsComments() {
        int now = (int) (System.currentTimeMillis() / 1000);
        Post post = new Post();
        post.key = "170000000000";
        post.uid = "friend";
        post.author = "Friend";
        post.title = "A walk by the river";
        post.timeStamp = now - 100;
        PostDBOperator.writePost(post, true, null);
        Map<String, Object> comment = new HashMap<>();
        comment.put("uid", FirebaseAuthHelper.getUserId());
        comment.put("author", "Me");
        comment.put("text", "Lovely photos!");
        comment.put("timeStamp", now);
        comment.put("ts", now);
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_POST_COMMENT).child(post.key).push().setValue(comment);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OtherCommentDetailActivity.launch(new int[2], host, post.key, null, post.uid);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(OtherCommentDetailActivity.class, intent).setup().visible().get();
        settle();
        return screen;
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsThePostAndItsComments() {
        View list = openThePostsComments().findViewById(R.id.comment_recycler);
        assertTrue(shows(list, "A walk by the river"));
        assertTrue(shows(list, "Lovely photos!"));
    }

    @Test
    public void aCommentsReplyButtonStoresTheReplyUnderIt() {
        View list = openThePostsComments().findViewById(R.id.comment_recycler);
        list.findViewById(R.id.comment_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Thank you");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shows(list, "Thank you"));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
