/*
 * Covers the user profile screen against Firebase. The tests edit one's own name, status and photo
 * and see them in the drawer and from another account, check that a blank name is rejected, and
 * check that another user's public post is shown and a follow is stored. Own profiles open from
 * the drawer header's name, which records a start intent that ownProfile builds from; other
 * profiles are built from an intent carrying EXTRA_ARG_USER_ID. enter drives the edit dialogs, and
 * settle passes both real time and looper time between steps. After each test the session is
 * signed out and UserManager gets an empty User, so a name set here doesn't leak into the next
 * test.
 */
package com.obletro.communication.scene.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.scene.main.MainActivity;
import com.obletro.communication.scene.main.adapter.CardAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.feed.PostItem;
import app.user.UserManager;
import holidayserver.HolidayServerRule;
import login2.FirebaseAuthHelper;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();


    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // UserManager outlives the test, so its user is replaced as well as the session.
        UserManager.getInstance().setUser(new User());
    }

    /** One's own profile, from the drawer header's name. */
    private static UserProfileActivity ownProfile(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.userNickName).performClick();
        // The header click only records an intent; the profile is built from it and settled so its
        // data has loaded.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        settle();
        return profile;
    }

    /** Enters the text in the dialog that the edit button opens. */
    private static void enter(UserProfileActivity profile, int editButton, String text) {
        // The edit button opens a dialog whose text field is the first child of its custom panel.
        profile.findViewById(editButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the saved value reach the database and the screen before the caller checks
        // it.
        settle();
    }

    private static String text(View view, int id) {
        // Assumes the id names a TextView; otherwise the cast or the lookup throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewUsersNameStatusAndPhotoShowInTheDrawerAndToAnotherUser() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        // Kept now, because the test later signs in as someone else and must still name this user.
        String me = FirebaseAuthHelper.getUserId();
        // Kept as a controller so the main screen can be paused and resumed after the edits.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup().visible();
        settle();
        UserProfileActivity profile = ownProfile(launcher.get());
        // The change-photo control is visible only on one's own profile; the other account's view
        // below hides the edit button.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.change_profile_image).getVisibility());
        enter(profile, R.id.nickNameEdit, "Ann");
        enter(profile, R.id.statusMessageEdit, "Writing daily");
        // A real 40 by 30 PNG in the cache directory, so the picked image decodes.
        File photo = new File(profile.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo button starts a picker for a result, and the test answers it with the file's
        // URI as the picked image.
        profile.findViewById(R.id.editPhoto).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();

        // Back on the main screen, the drawer header shows them.
        launcher.pause().resume();
        // The pause and resume above give the main screen the chance to refresh its header, and
        // settling lets any loads finish.
        settle();
        View header = ((NavigationView) launcher.get().findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ann", text(header, R.id.userNickName));
        assertEquals("Writing daily", text(header, R.id.userStats));
        // A BitmapDrawable means a decoded image was set; pixels aren't compared.
        assertTrue(((ImageView) header.findViewById(R.id.userThumbnail)).getDrawable() instanceof BitmapDrawable);

        // Another user sees them on the profile, the photo from storage.
        FirebaseAuth.getInstance().signOut();
        // A new anonymous sign-in after signing out is a different account, so the profile below
        // is seen from outside.
        FirebaseAuth.getInstance().signInAnonymously();
        // The class name with the app's package gives the bare intent its component.
        UserProfileActivity seen = Robolectric.buildActivity(UserProfileActivity.class, new Intent()
                .setClassName("com.obletro.communication", UserProfileActivity.class.getName())
                .putExtra("EXTRA_ARG_USER_ID", me)).setup().visible().get();
        settle();
        assertEquals("Ann", text(seen.findViewById(R.id.content), R.id.userNickName));
        assertEquals("Writing daily", text(seen.findViewById(R.id.content), R.id.statusMessage));
        // Edit controls are gone when the profile belongs to someone else.
        assertEquals(View.GONE, seen.findViewById(R.id.editPhoto).getVisibility());
        assertTrue(((ImageView) seen.findViewById(R.id.ivUserProfilePhoto)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anEmptyNameChangesNothing() {
        FirebaseAuth.getInstance().signInAnonymously();
        UserProfileActivity profile = ownProfile(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
        enter(profile, R.id.nickNameEdit, "Ann");
        // A blank name, just a space, must be refused: both the screen and UserManager keep "Ann".
        enter(profile, R.id.nickNameEdit, " ");
        assertEquals("Ann", text(profile.findViewById(R.id.content), R.id.userNickName));
        assertEquals("Ann", UserManager.getInstance().getUser().username);
    }

    private static void settle() {
        // Fifty rounds of 20 ms looper time and 20 ms real sleep, about one second of each. Other
        // threads get time to post, and the looper gets time to run delayed work.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheUsersPublicPostAndFollowStoresTheFollow() {
        FirebaseAuth.getInstance().signInAnonymously();
        User friend = new User("Mina");
        friend.statusMessage = "Walking daily";
        // As the sign-in screens store a user record.
        FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_USERS).child("profileFriend").setValue(friend.toMap());
        Post post = new Post();
        post.key = "170000000001";
        post.uid = "profileFriend";
        post.title = "Friend's day";
        // Dated 100 seconds ago, so the post is already in the past.
        post.timeStamp = (int) (System.currentTimeMillis() / 1000) - 100;
        PostDBOperator.writePost(post, true, null);

        Intent intent = new Intent().putExtra("EXTRA_ARG_USER_ID", "profileFriend");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                intent.setClassName("com.obletro.communication", UserProfileActivity.class.getName()))
                .setup().visible().get();
        settle();
        assertEquals("Mina", ((TextView) profile.findViewById(R.id.userNickName)).getText().toString());
        ViewPager pager = profile.findViewById(R.id.container);
        // Page 0 holds the posts list; requireView throws if that fragment has no view yet.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView()
                .findViewById(R.id.messages_list);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        // The post is looked for in the last position, so other cards ahead of it don't matter.
        assertEquals("Friend's day", ((PostItem) adapter.getCardItem(adapter.getItemCount() - 1)).getPost().title);

        // The click requests the follow; the read below is issued right after and only checked
        // once settled.
        profile.findViewById(R.id.followBtn).performClick();
        List<String> followers = new ArrayList<>();
        FollowDbOperator.getMyFollowerUserId("profileFriend", new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<FollowerModel> targetUidList) {
                for (FollowerModel follower : targetUidList) {
                    // The id under targetUid here stands for the follower, so the signed-in user's
                    // id must appear among the followers of "profileFriend".
                    followers.add(follower.targetUid);
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        });
        settle();
        assertTrue(followers.contains(FirebaseAuthHelper.getUserId()));
    }
}
