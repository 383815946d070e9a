package com.obletro.communication.scene.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.scene.main.adapter.CardAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.feed.PostItem;
import login2.FirebaseAuthHelper;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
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
        post.timeStamp = (int) (System.currentTimeMillis() / 1000) - 100;
        PostDBOperator.writePost(post, true, null);

        Intent intent = new Intent().putExtra("EXTRA_ARG_USER_ID", "profileFriend");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                intent.setClassName("com.obletro.communication", UserProfileActivity.class.getName()))
                .setup().visible().get();
        settle();
        assertEquals("Mina", ((TextView) profile.findViewById(R.id.userNickName)).getText().toString());
        ViewPager pager = profile.findViewById(R.id.container);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView()
                .findViewById(R.id.messages_list);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        assertEquals("Friend's day", ((PostItem) adapter.getCardItem(adapter.getItemCount() - 1)).getPost().title);

        profile.findViewById(R.id.followBtn).performClick();
        List<String> followers = new ArrayList<>();
        FollowDbOperator.getMyFollowerUserId("profileFriend", new FollowDbOperator.OnFollowerDataChangeListener() {
            @Override
            public void OnFollowerDataLoaded(List<FollowerModel> targetUidList) {
                for (FollowerModel follower : targetUidList) {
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
