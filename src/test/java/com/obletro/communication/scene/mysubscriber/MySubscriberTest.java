/*
 * Checks the subscribers screen end to end. It seeds a user record and a follow in Firebase, opens
 * the screen from the main drawer, removes the listed follower through its confirmation dialog,
 * and reads the follower list back. HolidayServerRule is in force around each test, and the after
 * hook signs out so the anonymous session doesn't reach the next test. settle advances the main
 * looper so database callbacks and the screen's reloads run before each check.
 */
package com.obletro.communication.scene.mysubscriber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.obletro.communication.scene.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import holidayserver.HolidayServerRule;
import login2.FirebaseAuthHelper;

/**
 * The drawer's subscribers screen lists the users who follow the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubscriberTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void settle() {
        // Twenty 50 ms steps come to one second of looper time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void listsTheSubscriberAndRemovesThem() {
        FirebaseAuth.getInstance().signInAnonymously();
        // This id is both the user whose followers the screen lists and the owner whose followers
        // are read at the end.
        String me = FirebaseAuthHelper.getUserId();
        // The record supplies the name "Friend" that the list row is checked for.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_USERS)
                .child("friend").setValue(new User("Friend").toMap());
        // The test treats this call as giving me the follower "friend". That is the row the screen
        // must show, and the entry getMyFollowerUserId(me) must stop returning.
        FollowDbOperator.followingUser(me, "friend");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_my_subscriber, 0);
        // The drawer action only records a start intent; Robolectric doesn't launch it, so the
        // screen is built from that intent.
        Activity screen = Robolectric.buildActivity(MySubscriberActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        settle();

        RecyclerView list = screen.findViewById(R.id.recyclerList);
        // Row 0 is the single follower seeded above.
        assertEquals("Friend", ((TextView) list.getChildAt(0).findViewById(R.id.userName)).getText().toString());

        // The delete button opens a confirmation, and settling lets the dialog show before it is
        // looked up.
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The row is gone from the adapter once OK is confirmed.
        assertEquals(0, list.getAdapter().getItemCount());
        // Seeded with one placeholder, so a callback that never fires leaves size 1 and fails the
        // check, instead of passing on an untouched empty list.
        List<FollowerModel> left = new ArrayList<>(Arrays.asList(new FollowerModel()));
        FollowDbOperator.getMyFollowerUserId(me, new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<FollowerModel> followers) {
                // Replaces the contents rather than appending, so the placeholder doesn't count.
                left.clear();
                left.addAll(followers);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        settle();
        assertEquals(0, left.size());
    }
}
