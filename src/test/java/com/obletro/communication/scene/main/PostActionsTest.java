/*
 * Runs the like, unlike and scrap actions on a public post that "penpal" wrote, seen on the Other
 * diary timeline, through the real main screen. Before each test the user signs in anonymously,
 * the local DiaryDatabase is wiped, the post is seeded through MainActivityTest.publicPost and the
 * main screen is started. After each test the user signs out and the database is wiped again.
 * postRow switches the drawer to the Other diary list and returns the card whose post carries the
 * seeded key. drawerList follows a drawer entry to the list screen it starts and returns that
 * screen's rows, so each test ends by reading what the user would see.
 */
package com.obletro.communication.scene.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.likepost.MyLikePostActivity;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.scrap.MyScrapPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.DiaryDatabase;
import app.feed.PostItem;
import app.post.NotificationType;
import holidayserver.HolidayServerRule;

/**
 * Like, unlike and scrap on an Other diary post, from the app's start, and the drawer's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    // A post is stored under the month its key names: the key counts hundredths of a second.
    private final String key = String.valueOf((System.currentTimeMillis() / 1000 - 100) * 100L);
    private MainActivity activity;

    @Before
    public void aPenpalsPublicPostOnTheOtherDiaryTimeline() {
        FirebaseAuth.getInstance().signInAnonymously();
        DiaryDatabase.getInstance().deleteDatabase();
        MainActivityTest.publicPost(key, "penpal", "Kept walk");
        // Started only after the post is stored, so the timeline's first load includes it.
        activity = MainActivityTest.start();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    private View postRow() {
        // The post lives on the Other diary timeline, so the drawer must switch there before the
        // list is read.
        drawer(R.id.nav_otherpost);
        RecyclerView list = MainActivityTest.currentList(activity, R.id.sub_container2);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Other card types in the same list, such as headers, are skipped; only a PostItem
            // whose key matches counts.
            if (adapter.getCardItem(i) instanceof PostItem && key.equals(((PostItem) adapter.getCardItem(i)).getPost().key)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Reached when no PostItem in the adapter carries the seeded key.
        throw new AssertionError("the post is not listed");
    }

    private void drawer(int entry) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        // Settles the main screen before the caller reads what the drawer entry changed.
        MainActivityTest.settle();
    }

    /** The titles that the drawer's list screen shows. */
    private String drawerList(int entry, Class<? extends AppCompatActivity> screen) {
        drawer(entry);
        // Robolectric only records the started intent and does not launch it, so the list screen
        // is built from that intent here.
        AppCompatActivity list = Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()).setup().get();
        MainActivityTest.settle();
        return MainActivityTest.rows(list.findViewById(R.id.messages_list));
    }

    @Test
    public void oneLikePushesOnceAndUnlikeTakesThePostOutOfTheLikedList() {
        // The penpal's device is this one, so the like's push arrives in this inbox.
        UserDBOperator.setFcmToken("penpal", FirebaseMessaging.getInstance().getToken().getResult());
        // The same icon view is clicked twice: the first click likes the post and the second takes
        // the like back.
        View like = postRow().findViewById(R.id.icon_like);
        like.performClick();
        MainActivityTest.settle();
        // The first click stores the post's key in the local database.
        assertTrue(DiaryDatabase.getInstance().containsPlan(key));
        // Exactly one LIKE row must reach this inbox, so a single click must not push twice.
        assertEquals(1, DiaryDatabase.getInstance().getThemes().stream().filter(row -> row.type == NotificationType.LIKE).count());
        like.performClick();
        MainActivityTest.settle();
        // An empty string means the liked list has no rows left after the unlike.
        assertEquals("", drawerList(R.id.nav_liked_post, MyLikePostActivity.class));
    }

    @Test
    public void scrapPutsThePostInTheScrapList() {
        // The bookmark icon on the same card is the scrap action; its list should then hold the
        // post's title.
        postRow().findViewById(R.id.post_bookmark).performClick();
        MainActivityTest.settle();
        assertEquals("Kept walk", drawerList(R.id.nav_scrap_post, MyScrapPostActivity.class));
    }
}
