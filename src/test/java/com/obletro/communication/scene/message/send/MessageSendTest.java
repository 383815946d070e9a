/*
 * Drives the chat screen end to end under Robolectric. The activity is opened for one penpal, a
 * text is typed and sent, and the test then reads back what Firebase stored and what the message
 * list shows. Each test signs in anonymously first and signs out afterwards, so the room and
 * unread records are written under that session. Nothing reaches the test until the main looper is
 * advanced, so settle runs after each user step and before each assertion.
 */
package com.obletro.communication.scene.message.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageSendTest {

    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Lets the database's deliveries and the list's delayed scroll run. */
    private static void settle() {
        // Fifty 20 ms steps move the main looper's clock one second in all. A post delayed by up
        // to that much runs, and callbacks posted by earlier ones still get later steps to run in.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aSentMessageIsStoredInANewRoomAndListedOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSendActivity.class);
        // The id and the thumbnail share the value "penpal", and the id is the one the unread
        // counter is read under below.
        intent.putExtra("EXTRA_ARG_USER_ID", "penpal");
        intent.putExtra("EXTRA_ARG_USER_NAME", "Mina");
        intent.putExtra("EXTRA_ARG_USER_THUMBNAIL", "penpal");
        // The activity is driven to resumed and visible with this intent, so the list can lay out
        // rows that getChildAt can return later.
        MessageSendActivity chat = Robolectric.buildActivity(MessageSendActivity.class, intent).setup().visible().get();
        settle();

        ((EditText) chat.findViewById(R.id.field_send_text)).setText("Hello Mina");
        chat.findViewById(R.id.button_send).performClick();
        settle();

        // The key is read only after the send has settled. It then addresses both the stored
        // messages and the penpal's room entry.
        String roomKey = ((MessageSendFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(MessageSendFragment.TAG)).getMessageRoomKey();
        // Filled by the single-value listener. If the read never completes or is cancelled, the
        // list stays empty and the assertion below fails rather than waits.
        List<String> stored = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_MESSAGE).child(roomKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each child under the room is one message, and only its text field is
                        // collected, in snapshot order.
                        for (DataSnapshot message : snapshot.getChildren()) {
                            stored.add(message.child("text").getValue(String.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // If the counter node were absent, getValue would yield null and the list would print as
        // "[null]".
        List<Integer> unread = new ArrayList<>();
        // The room entry sits under the recipient's id, so this path is the penpal's copy of the
        // room with its own unread counter.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_MESSAGE_ROOM).child("penpal").child(roomKey)
                .child("unreadCount").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        unread.add(snapshot.getValue(Integer.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Both reads are only requested above, and this lets their callbacks run before the lists
        // are checked.
        settle();
        // Comparing the printed list checks the count and the text at once: "[Hello Mina]" is a
        // list holding exactly one message.
        assertEquals("[Hello Mina]", stored.toString());
        // The one message sent counts as one unread for the penpal.
        assertEquals("[1]", unread.toString());

        RecyclerView list = chat.findViewById(R.id.messageList);
        // Exactly one item, so the sent message is listed once and not twice.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hello Mina", ((TextView) list.getChildAt(0).findViewById(R.id.message_body)).getText().toString());
    }
}
