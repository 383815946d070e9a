package com.obletro.communication.scene.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseError;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.main.fragment.PostFragmentListener;
import com.obletro.communication.scene.main.fragment.UserPhotoPostFragment;
import com.obletro.communication.scene.main.fragment.UserPopulatePostFragment;
import com.obletro.communication.scene.main.fragment.UserPostsFragment;
import com.obletro.communication.scene.message.send.MessageSendActivity;

import java.util.Arrays;
import java.util.List;

import app.account.PostActionHandler;
import app.ui.BaseActivity;
import app.user.UserManager;
import butterknife.ButterKnife;
import login2.FirebaseAuthHelper;

/**
 * A user's profile, opened from PostActionHandler: the name and status message from the user's
 * record, the user's public posts in three tabs (timeline, popular, photo), follow/unfollow and a
 * message button. Another user's profile offers follow and message; one's own does not.
 */
public class UserProfileActivity extends BaseActivity {
    ImageView ivUserProfilePhoto;
    View vUserDetails;
    View vUserStats;
    View vUserProfileRoot;
    TextView tvUserNickName;
    TextView tvStatusMessage;
    ImageView ivEditPhoto;
    ImageView ivDeletePhoto;
    ImageView ivNickNameEdit;
    ImageView ivStatusMessageEdit;
    ImageView ivProfileBackground;
    ImageButton ibChangeProfileImage;
    FloatingActionButton mBtnMessage;
    TabLayout tlUserProfileTabs;
    AppBarLayout mAppBarLayout;
    TextView mTvLogo;
    ViewGroup mFollowBtn;
    ViewGroup mUnFollowBtn;

    private String userId;
    private String userName;
    private PostActionHandler mPostActionHandler;

    public static void startUserProfile(int[] startingLocation, Activity activity, String userId) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_ARG_USER_ID", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("EXTRA_ARG_USER_ID");
        mPostActionHandler = new PostActionHandler(this);

        UserDBOperator.getTargetUser(userId, new UserDBOperator.OnUserDataChangeListener() {
            @Override
            public void onUserData(User user) {
                if (user == null || isDestroyed()) {
                    return;
                }
                userName = user.username;
                tvUserNickName.setText(user.username);
                tvStatusMessage.setText(user.statusMessage);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        boolean isMe = userId.equals(FirebaseAuthHelper.getUserId());
        mBtnMessage.setVisibility(isMe ? View.GONE : View.VISIBLE);
        showFollowing(UserManager.getInstance().getFollowings().contains(userId), isMe);
        mFollowBtn.setOnClickListener(v -> {
            mPostActionHandler.followUser(userId, userName);
            UserManager.getInstance().addFollowing(userId);
            showFollowing(true, false);
        });
        mUnFollowBtn.setOnClickListener(v -> mPostActionHandler.showUnsubscribeToUserDialog(userId, userName, () -> {
            UserManager.getInstance().removeFollowing(userId);
            showFollowing(false, false);
        }));
        mBtnMessage.setOnClickListener(v -> {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            MessageSendActivity.launch(location, this, userId, userName, userId);
        });
        setupTabs();
    }

    private void showFollowing(boolean following, boolean isMe) {
        mFollowBtn.setVisibility(isMe || following ? View.GONE : View.VISIBLE);
        mUnFollowBtn.setVisibility(isMe || !following ? View.GONE : View.VISIBLE);
    }

    /**
     * The popular and photo pages load only once selected (onTabSelected), as on the main screen.
     */
    private void setupTabs() {
        List<Fragment> fragments = Arrays.asList(new UserPostsFragment(), new UserPopulatePostFragment(),
                new UserPhotoPostFragment());
        for (Fragment fragment : fragments) {
            Bundle arguments = new Bundle();
            arguments.putString("EXTRA_ARG_USER_ID", userId);
            fragment.setArguments(arguments);
        }
        int[] titles = {R.string.timeline, R.string.popular, R.string.photo};
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tlUserProfileTabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((PostFragmentListener) fragments.get(position)).onTabSelected();
            }
        });
    }
}
