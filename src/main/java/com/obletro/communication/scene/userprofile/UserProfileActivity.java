/*
 * Shows one user's profile and turns on editing when the id matches the signed-in user. onCreate
 * reads the id from the intent and asks UserDBOperator for the record, filling in the name, status
 * and images when it arrives. It then sets the edit, follow and message controls for own-profile
 * mode and builds three post tabs, each given the same id. Name, status and image edits change
 * both the cached user in UserManager and the record. Picked images are saved locally first, then
 * uploaded to Firebase Storage under the user id.
 */
package com.obletro.communication.scene.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.storage.FirebaseStorage;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.scene.main.fragment.PostFragmentListener;
import com.obletro.communication.scene.main.fragment.UserPhotoPostFragment;
import com.obletro.communication.scene.main.fragment.UserPopulatePostFragment;
import com.obletro.communication.scene.main.fragment.UserPostsFragment;
import com.obletro.communication.scene.message.send.MessageSendActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.account.PostActionHandler;
import app.feed.holder.PostViewHolder3;
import app.storage.StorageUploader;
import app.ui.BaseActivity;
import app.user.UserManager;
import app.util.BitmapUtils;
import app.util.StorageUtils;
import app.util.TooltipHelper;
import butterknife.ButterKnife;
import login2.FirebaseAuthHelper;

/**
 * A user's profile, opened from PostActionHandler: the name, status message, photo and background
 * from the user's record, the user's public posts in three tabs (timeline, popular, photo),
 * follow/unfollow and a message button. Another user's profile offers follow and message; one's
 * own offers the edit buttons instead: name, status, photo (edit and delete) and background.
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

    /**
     * Picker request codes; onActivityResult acts on these two only and tells photo from
     * background by which one came back.
     */
    private static final int REQUEST_PROFILE_PHOTO = 61;
    private static final int REQUEST_PROFILE_BACKGROUND = 62;

    /**
     * Id of the profile shown; it is compared with FirebaseAuthHelper's id wherever own-profile
     * behavior is chosen, and every tab is given it.
     */
    private String userId;
    /**
     * Null until the record arrives or the name is edited, so follow, unfollow and message taps
     * made before that pass null.
     */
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
                // The answer may come after the activity is finished, and then the views are left
                // alone; a missing record also changes nothing.
                if (user == null || isDestroyed()) {
                    return;
                }
                userName = user.username;
                tvUserNickName.setText(user.username);
                tvStatusMessage.setText(user.statusMessage);
                showImages(user.userThumbnailUrl, user.userBackgroundUrl);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        boolean isMe = userId.equals(FirebaseAuthHelper.getUserId());
        mBtnMessage.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // On one's own profile the five edit controls show and the message button hides; on
        // another user's profile it is the reverse.
        for (View edit : new View[]{ivEditPhoto, ivDeletePhoto, ivNickNameEdit, ivStatusMessageEdit, ibChangeProfileImage}) {
            edit.setVisibility(isMe ? View.VISIBLE : View.GONE);
        }
        ivNickNameEdit.setOnClickListener(v -> editText(tvUserNickName, true));
        ivStatusMessageEdit.setOnClickListener(v -> editText(tvStatusMessage, false));
        ivEditPhoto.setOnClickListener(v -> pickImage(REQUEST_PROFILE_PHOTO));
        ibChangeProfileImage.setOnClickListener(v -> pickImage(REQUEST_PROFILE_BACKGROUND));
        // Removing the photo deletes the local copy and the stored thumbnail, then clears the url,
        // so showImage gets a null model and shows the gray account placeholder.
        ivDeletePhoto.setOnClickListener(v -> {
            StorageUtils.getImageFile(this, "profile").delete();
            StorageUploader.deleteImage("userThumbnail", userId);
            setImageUrl(true, "");
        });
        if (isMe) {
            TooltipHelper.showProfileBackgroundTooltip(this, ibChangeProfileImage);
        }
        showFollowing(UserManager.getInstance().getFollowings().contains(userId), isMe);
        // Following updates the server through the handler, the local list and the buttons all at
        // once, without waiting for any result.
        mFollowBtn.setOnClickListener(v -> {
            mPostActionHandler.followUser(userId, userName);
            UserManager.getInstance().addFollowing(userId);
            showFollowing(true, false);
        });
        // Unfollowing asks first, and only the dialog's confirm callback drops the id from the
        // list and shows the follow button again.
        mUnFollowBtn.setOnClickListener(v -> mPostActionHandler.showUnsubscribeToUserDialog(userId, userName, () -> {
            UserManager.getInstance().removeFollowing(userId);
            showFollowing(false, false);
        }));
        mBtnMessage.setOnClickListener(v -> {
            // The button's on-screen position goes to the message screen together with the target
            // id and name.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            MessageSendActivity.launch(location, this, userId, userName, userId);
        });
        setupTabs();
    }

    /**
     * Takes a new name or status message for one's own profile; an empty name changes nothing.
     */
    private void editText(TextView shown, boolean isName) {
        EditText input = new EditText(this);
        input.setText(shown.getText());
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Text is trimmed; a blank status is saved as an empty message, while a blank
                    // name leaves everything as it was.
                    String text = input.getText().toString().trim();
                    if (isName && text.isEmpty()) {
                        return;
                    }
                    shown.setText(text);
                    // The cached signed-in user is changed and handed back to setUser, so later
                    // reads through UserManager see the new text; the record is written
                    // separately.
                    User me = UserManager.getInstance().getUser();
                    if (isName) {
                        userName = text;
                        me.username = text;
                        UserDBOperator.setUsername(userId, text);
                    } else {
                        me.statusMessage = text;
                        UserDBOperator.setStatusMessage(userId, text);
                    }
                    UserManager.getInstance().setUser(me);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void pickImage(int requestCode) {
        // Any app that returns image content can answer, and the result comes back to
        // onActivityResult under the given request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * A picked photo or background is stored as the local image that the drawer header shows, and
     * uploaded under the user's id, which becomes the record's url once the upload is done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and other request codes end here with nothing changed.
        if (resultCode != RESULT_OK || data == null
                || (requestCode != REQUEST_PROFILE_PHOTO && requestCode != REQUEST_PROFILE_BACKGROUND)) {
            return;
        }
        boolean isPhoto = requestCode == REQUEST_PROFILE_PHOTO;
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(this, data.getData(), false, false);
        File local = StorageUtils.getImageFile(this, isPhoto ? "profile" : "profile_background");
        // If the image cannot be loaded or the webp save fails, nothing is uploaded and the shown
        // images stay as they were.
        if (bitmap == null || !BitmapUtils.saveAsWebp(bitmap, local)) {
            return;
        }
        if (isPhoto) {
            // The lists load one's own photo afresh from now on.
            PostViewHolder3.useCrossFade = true;
        }
        // The storage object is named after the user id, in userThumbnail for photos and in images
        // for backgrounds; that is why setImageUrl records the id as the url once the upload
        // succeeds.
        FirebaseStorage.getInstance().getReference().child(isPhoto ? "userThumbnail" : "images").child(userId)
                .putFile(Uri.fromFile(local))
                .addOnSuccessListener(taskSnapshot -> setImageUrl(isPhoto, userId));
        // Redraws at once: on one's own profile showImage prefers the new local file, so the old
        // urls passed here do not matter yet.
        showImages(UserManager.getInstance().getUser().userThumbnailUrl, UserManager.getInstance().getUser().userBackgroundUrl);
    }

    /**
     * The url is an object name within the storage folder, not a full address, and an empty string
     * means no image; both the cached user and the record get it before the redraw.
     */
    private void setImageUrl(boolean isPhoto, String url) {
        User me = UserManager.getInstance().getUser();
        if (isPhoto) {
            me.userThumbnailUrl = url;
            UserDBOperator.setUserThumbnailUrl(userId, url);
        } else {
            me.userBackgroundUrl = url;
            UserDBOperator.setUserBackgroundUrl(userId, url);
        }
        UserManager.getInstance().setUser(me);
        showImages(me.userThumbnailUrl, me.userBackgroundUrl);
    }

    /**
     * As the drawer header shows them: one's own local images, else the stored ones that the
     * record names (photos under userThumbnail, backgrounds under images).
     */
    private void showImages(String thumbnailUrl, String backgroundUrl) {
        // Also reached from the record and upload callbacks, which can arrive after the activity
        // is destroyed, when Glide would refuse the activity.
        if (isDestroyed()) {
            return;
        }
        showImage(ivUserProfilePhoto, "profile", "userThumbnail", thumbnailUrl, R.drawable.ic_account_circle_gray_vector);
        showImage(ivProfileBackground, "profile_background", "images", backgroundUrl, 0);
    }

    private void showImage(ImageView view, String localName, String folder, String url, int placeholder) {
        File local = StorageUtils.getImageFile(this, localName);
        // On one's own profile with a saved local image, that file is shown. Otherwise a url "u1"
        // loads folder/u1 from storage, and an empty url loads null, which shows the placeholder
        // (nothing for the background, whose placeholder is 0).
        Object image = userId.equals(FirebaseAuthHelper.getUserId()) && local.exists() ? local
                : TextUtils.isEmpty(url) ? null : FirebaseStorage.getInstance().getReference().child(folder).child(url);
        // Caching is off because a new image reuses the same file or object name, which a cache
        // would keep serving as the old picture.
        Glide.with(this).load(image)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view);
    }

    /**
     * One's own profile hides both buttons; otherwise following shows only unfollow, and not
     * following shows only follow.
     */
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
        // A limit of 2 keeps all three pages attached once created, so none is destroyed while the
        // user swipes.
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
        // ViewPager does not report the initial page, so only tabs the user moves to are told they
        // were selected; each fragment must implement PostFragmentListener, or the cast fails.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((PostFragmentListener) fragments.get(position)).onTabSelected();
            }
        });
    }
}
