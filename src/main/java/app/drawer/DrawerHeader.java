/*
 * Fills a navigation drawer header with the user's name, status text, circular thumbnail and
 * background, and decides which drawer menu items show. Construction binds the views, applies the
 * user from UserManager and the own/other-profile mode, then downloads the thumbnail and
 * background into local files when they are missing. Download callbacks redraw the header from
 * those files. Drawer item taps, header taps and the settings button are passed to a
 * DrawerHeaderListener, which setListener must supply before any header view is clicked.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.google.android.material.navigation.NavigationView;

import app.storage.StorageUploader;
import app.user.UserManager;
import app.util.BitmapUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.StorageUtils;

import login2.FirebaseAuthHelper;

import theme.ThemeColor;

import java.io.File;

public class DrawerHeader implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private static final String TAG = DrawerHeader.class.getSimpleName();

    private NavigationView navigationView;
    private ImageView thumbnailView;
    private TextView nickNameView;
    private TextView statsView;
    private ImageView backgroundView;
    private View premiumBadgeView;
    private ImageView settingsButton;
    private DrawerHeaderListener listener;
    private User user;
    private boolean isOtherProfile;
    private Activity activity;

    public interface DrawerHeaderListener {
        void onMenuItemSelected(MenuItem item);
        void onItemClicked(View view, String userId);
        void onSettingsClicked();
    }

    /**
     * Views must be bound before setUser writes to them. setUser runs while isOtherProfile still
     * holds its default false, so setOtherProfile afterwards redraws the background for the
     * requested mode.
     */
    public DrawerHeader(Activity activity, NavigationView navigationView, boolean isOtherProfile) {
        this.navigationView = navigationView;
        this.activity = activity;

        navigationView.setNavigationItemSelectedListener(this);
        setupHeaderViews();
        this.user = UserManager.getInstance().getUser();
        setUser(this.user);
        this.isOtherProfile = isOtherProfile;
        setOtherProfile(isOtherProfile);

        loadThumbnail();
        loadProfileBackground();
    }

    /**
     * Fetches the background from the "images" location into the local profile_background file
     * only when that file is absent and a URL is set. Success redraws the background; failure
     * leaves it unchanged.
     */
    private void loadProfileBackground() {
        File localImage = StorageUtils.getImageFile(activity, "profile_background");
        if (!localImage.exists() && !TextUtils.isEmpty(user.userBackgroundUrl)) {
            StorageUploader.downloadFile("images", user.userBackgroundUrl, localImage, new StorageUploader.UploadListener() {
                @Override
                public void onSuccess() {
                    setBackgroundImage(true);
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * Works like the background download: the thumbnail is fetched only when its local file is
     * missing, then shown through loadProfileImage.
     */
    private void loadThumbnail() {
        File localImage = StorageUtils.getImageFile(activity, "profile");
        if (!localImage.exists() && !TextUtils.isEmpty(user.userThumbnailUrl)) {
            StorageUploader.downloadFile("userThumbnail", user.userThumbnailUrl, localImage, new StorageUploader.UploadListener() {
                @Override
                public void onSuccess() {
                    loadProfileImage();
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    private void setupHeaderViews() {
        View header = navigationView.getHeaderView(0);
        navigationView.setBackgroundResource(R.color.colorBackground);

        thumbnailView = header.findViewById(R.id.userThumbnail);
        nickNameView = header.findViewById(R.id.userNickName);
        statsView = header.findViewById(R.id.userStats);
        backgroundView = header.findViewById(R.id.profile_background_image);
        premiumBadgeView = header.findViewById(R.id.premiumBadge);
        settingsButton = header.findViewById(R.id.setting);
        // Places the settings button below the status bar with a 10 dp gap, and 10 dp from the
        // right edge. The cast requires the button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
        layoutParams.setMargins(0, DeviceUtil.getStatusBarHeight(activity) + DeviceUtil.dpToPx(10), DeviceUtil.dpToPx(10), 0);
        settingsButton.setLayoutParams(layoutParams);
        updatePremiumBadge();

        // Each shortcut item is the inverse of its main-tab setting and shows only while that tab
        // is hidden. The recent, calendar, mood and photo tabs default to shown, so their items
        // start hidden, while the category, hashtag and subscribe items start visible.
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_recent_post).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_RECENT_TAB", true));
        menu.findItem(R.id.nav_calendar_post).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_CALENDAR_TAB", true));
        menu.findItem(R.id.nav_mood_post).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_MOOD_TAB", true));
        menu.findItem(R.id.nav_photo_post).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_PHOTO_TAB", true));
        menu.findItem(R.id.nav_my_memory_post).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_CATEGORY_TAB", false));
        menu.findItem(R.id.nav_my_hash_tag_list).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_HASHTAG_TAB", false));
        menu.findItem(R.id.nav_subscribe_post).setVisible(
                !PrefUtils.getBoolean(activity, "SETTING_MAIN_TAB_PREF", "SHOW_SUBSCRIBE_TAB", false));

        settingsButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        statsView.setOnClickListener(this);
    }

    private void updatePremiumBadge() {
        if (UserManager.getInstance().isPremium()) {
            premiumBadgeView.setVisibility(View.VISIBLE);
            premiumBadgeView.setOnClickListener(this::onPremiumBadgeClick);
        } else {
            premiumBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * The result comes back to the activity's onActivityResult under request code 28.
     */
    private void onPremiumBadgeClick(View view) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("EXTRA_FROM_PAGE", "menu");
        activity.startActivityForResult(intent, 28);
    }

    /**
     * Uses the downloaded file when it exists. Otherwise, if loadBackground is true, it uses the
     * saved theme colour, or PastelPink when none is saved; if loadBackground is false, it uses
     * the sky drawable. A saved theme name outside the ThemeColor constants makes valueOf throw
     * IllegalArgumentException. A file that decodes to null leaves the view as it was.
     */
    private void setBackgroundImage(boolean loadBackground) {
        File localImage = StorageUtils.getImageFile(activity, "profile_background");
        if (localImage.exists()) {
            Bitmap profile_background = BitmapUtils.decodeFile(localImage.getAbsolutePath());
            if (profile_background != null)
                backgroundView.setImageBitmap(profile_background);
        } else if (loadBackground) {
            String savedThemeColor = PrefUtils.getString(activity, "SETTING_PREF", "THEME_COLOR_KEY");
            if (TextUtils.isEmpty(savedThemeColor)) {
                backgroundView.setImageResource(ThemeColor.PastelPink.getColorRes());
            } else {
                backgroundView.setImageResource(ThemeColor.valueOf(savedThemeColor).getColorRes());
            }
        } else {
            backgroundView.setImageResource(R.drawable.sky);
        }
    }

    /**
     * Glide refuses a destroyed activity, so loading stops once the activity is destroyed or
     * finishing. Both caches are skipped because the image always comes from the same file path,
     * whose contents change after a download.
     */
    private void loadProfileImage() {
        if (activity.isDestroyed()) return;
        if (activity.isFinishing()) return;

        File imageFile = StorageUtils.getImageFile(activity, "profile");
        Glide.with(activity)
                .load(imageFile)
                .apply(new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(activity, R.drawable.ic_account_circle_gray_vector))
                        .transform(new CircleCrop())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .into(thumbnailView);
    }

    /**
     * Returning false keeps NavigationView from marking the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (listener != null)
            listener.onMenuItemSelected(item);

        return false;
    }

    /**
     * The my-posts item shows for one's own profile and the other-posts item for another's. The
     * background fallback is the theme colour for another profile and the sky image for one's own.
     * With the block-other-posts setting on, the subscriber, subscribe-post, other-post, scrap and
     * liked items are hidden whatever the mode, overriding the visibility chosen in
     * setupHeaderViews.
     */
    public void setOtherProfile(boolean isOtherProfile) {
        this.isOtherProfile = isOtherProfile;

        setBackgroundImage(isOtherProfile);

        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_mypost).setVisible(!isOtherProfile);
        menu.findItem(R.id.nav_otherpost).setVisible(isOtherProfile);

        if (PrefUtils.getBoolean(activity, "SETTING_PREF", "BLOCK_OTHER_POST_KEY", false)) {
            menu.findItem(R.id.nav_my_subscriber).setVisible(false);
            menu.findItem(R.id.nav_subscribe_post).setVisible(false);
            menu.findItem(R.id.nav_otherpost).setVisible(false);
            menu.findItem(R.id.nav_scrap_post).setVisible(false);
            menu.findItem(R.id.nav_liked_post).setVisible(false);
        }
    }

    public void refreshPremiumBadge() {
        updatePremiumBadge();
    }

    /**
     * The user must be non-null, since its fields are read directly. The local thumbnail is shown
     * at once when a thumbnail URL exists, and any missing files are then downloaded.
     */
    public void setUser(User user) {
        this.user = user;
        nickNameView.setText(user.username);
        statsView.setText(user.statusMessage);

        if (!TextUtils.isEmpty(this.user.userThumbnailUrl))
            loadProfileImage();

        setBackgroundImage(isOtherProfile);

        loadThumbnail();
        loadProfileBackground();
    }

    public void setListener(DrawerHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * The settings button works even without a user. Other taps are dropped while user is null;
     * otherwise they report the Firebase user id, not the displayed user's.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting) {
            listener.onSettingsClicked();
            return;
        }

        if (user == null)
            return;
        listener.onItemClicked(v, FirebaseAuthHelper.getUserId());
    }
}
