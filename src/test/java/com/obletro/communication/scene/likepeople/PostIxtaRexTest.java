/*
 * Signs in anonymously, stores a user name under the signed-in id, writes a post by another uid,
 * and likes it through PostActionHandler as a post card would. Opening the liked-people screen for
 * that post through the handler yields an intent, which is launched as a visible activity; its
 * list is expected to hold one row showing the liker's stored name.
 */
package com.obletro.communication.scene.likepeople;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.account.PostActionHandler;
import login2.FirebaseAuthHelper;

/**
 * The liked-people screen of a post, opened as the post cards' like count opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostIxtaRexTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Advances the main looper 20 times by 50 ms, one second of simulated time, so database
     * callbacks and delayed work can run.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void listsTheUserWhoLikedThePost() {
        // The user record is written under the anonymous user's id, so the name the list shows
        // comes from this record.
        FirebaseAuth.getInstance().signInAnonymously();
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_USERS)
                .child(FirebaseAuthHelper.getUserId()).setValue(new User("Mina").toMap());
        Post post = new Post();
        post.key = "170000000002";
        post.uid = "runner";
        post.author = "Friend";
        post.title = "A morning run";
        // timeStamp is in seconds, set 100 seconds in the past.
        post.timeStamp = (int) (System.currentTimeMillis() / 1000) - 100;
        PostDBOperator.writePost(post, true, null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostActionHandler actions = new PostActionHandler(host);
        actions.likePost(post);
        // The like must be stored before the screen opens, since the list is read when it starts.
        settle();
        // The host's decor view is passed as the view the opening starts from; the started intent
        // is read back through the host's shadow.
        actions.openIxtaRex(post.key, host.getWindow().getDecorView());
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PostIxtaRexActivity.class, intent).setup().visible().get();
        settle();

        RecyclerView list = screen.findViewById(R.id.recyclerList);
        assertEquals(1, list.getAdapter().getItemCount());
        // getChildAt(0) needs the list laid out, which visible() and the settle after it provide.
        assertEquals("Mina", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    }
}
