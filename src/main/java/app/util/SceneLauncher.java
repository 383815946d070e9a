/*
 * Starts other screens from an Activity. Most launchers build an int[2] start location, taken from
 * a view's on-screen position or left at 0,0, and pass it to the target screen. They then call
 * overridePendingTransition(0, 0) so no default window animation plays, and log an analytics
 * event. The calendar, mood, hashtag, photo and recent launchers share one container activity and
 * choose the scene by a HomeSceneType ordinal. The launchers here that call startActivityForResult
 * use request codes 1, 11 and 22, which the caller's result handler has to match.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.hashtag.HashTagDiaryActivity;
import com.obletro.communication.scene.hashtag.OtherHashTagActivity;
import com.obletro.communication.scene.likepost.MyLikePostActivity;
import com.obletro.communication.scene.map.PostMapActivity;
import com.obletro.communication.scene.mymemory.CategoryListActivity;
import com.obletro.communication.scene.mynotification.MyNotificationActivity;
import com.obletro.communication.scene.mypost.CommonFragmentContainerActivity;
import com.obletro.communication.scene.mystarred.MyStarredPostActivity;
import com.obletro.communication.scene.mysubscriber.MySubscriberActivity;
import com.obletro.communication.scene.scrap.MyScrapPostActivity;
import com.obletro.communication.scene.search.SearchOtherPostActivity;
import com.obletro.communication.scene.search.SearchPostActivity;
import com.obletro.communication.scene.setting.SettingActivity;
import com.obletro.communication.scene.subscribing.SubscribingPostActivity;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import app.homescene.HomeSceneType;

import java.util.Arrays;
import java.util.List;

public class SceneLauncher {
    /**
     * No view is given, so the start location stays 0,0. The scene is sent as an ordinal, which
     * can only be mapped back through the same HomeSceneType order, so reordering that enum
     * changes which scene opens.
     */
    public static void launchCalendar(Activity context) {
        int[] startingLocation = new int[2];
        Intent intent = new Intent(context, CommonFragmentContainerActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_MAIN_SCENE_TYPE", HomeSceneType.CALENDAR.ordinal());
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(0, 0);
    }

    /**
     * The start point is the view's horizontal center at its top edge, since only x is shifted.
     * For example, a view at (100, 400) that is 60 wide gives (130, 400). The view must not be
     * null.
     */
    public static void launchHashTagDetail(Activity activity, View view, String s) {
        int[] startingLocation = new int[2];
        view.getLocationOnScreen(startingLocation);
        startingLocation[0] += view.getWidth() / 2;

        HashTagDiaryActivity.startActivityFromLocation(startingLocation, activity, s);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "view_hash_tag_detail", null);
    }

    /**
     * Uses the same container and request code 1 as launchCalendar, with the MOOD scene.
     */
    public static void launchMood(Activity activity) {
        int[] startingLocation = new int[2];
        Intent intent = new Intent(activity, CommonFragmentContainerActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_MAIN_SCENE_TYPE", HomeSceneType.MOOD.ordinal());
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the HASHTAG scene in the shared container, and unlike launchHashTagDetail passes no
     * tag.
     */
    public static void launchHashtag(Activity activity) {
        int[] startingLocation = new int[2];
        Intent intent = new Intent(activity, CommonFragmentContainerActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_MAIN_SCENE_TYPE", HomeSceneType.HASHTAG.ordinal());
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A null view is allowed and leaves the start location at 0,0. Otherwise x is the view's
     * horizontal center and y is its top.
     */
    public static void launchMyLikedPost(Activity activity, View view) {
        int[] startingLocation = new int[2];
        if (view != null) {
            view.getLocationOnScreen(startingLocation);
            startingLocation[0] += view.getWidth() / 2;
        }
        MyLikePostActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_my_liked_post", null);
    }

    /**
     * No view is taken, so the start location is always 0,0.
     */
    public static void launchMyMemory(Activity activity) {
        int[] startingLocation = new int[2];
        CategoryListActivity.Companion.start(startingLocation, activity, false, "");
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_my_memory", null);
    }

    /**
     * Both coordinates are moved to the view's center, so a 60x40 view at (100, 400) gives (130,
     * 420). The view must not be null.
     */
    public static void launchMyNotification(Activity activity, View view) {
        int[] startingLocation = new int[2];
        view.getLocationOnScreen(startingLocation);
        startingLocation[0] += view.getWidth() / 2;
        startingLocation[1] += view.getHeight() / 2;

        MyNotificationActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_my_notification", null);
    }

    public static void launchMyScrap(Activity activity) {
        int[] startingLocation = new int[2];
        MyScrapPostActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_my_scrap", null);
    }

    /**
     * Sends the post as an extra to the map screen with startActivity, so no result comes back and
     * the default transition is kept.
     */
    public static void launchMySpecialLocation(Activity activity, Post post) {
        Intent intent = new Intent(activity, PostMapActivity.class);
        intent.putExtra("EXTRA_POST", post);
        activity.startActivity(intent);
        CommonUtils.logAnalyticsEvent(activity, "launch_my_special_location", null);
    }

    public static void launchStarredPost(Activity activity) {
        int[] startingLocation = new int[2];
        MyStarredPostActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_starred_post", null);
    }


    public static void launchMySubscriber(Activity activity) {
        int[] startingLocation = new int[2];
        MySubscriberActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_my_subscriber", null);
    }

    /**
     * Uses the same start-point rule as launchHashTagDetail, but opens OtherHashTagActivity and
     * logs its own event.
     */
    public static void launchOtherHashTagDetail(Activity activity, View view, String s) {
        int[] startingLocation = new int[2];
        view.getLocationOnScreen(startingLocation);
        startingLocation[0] += view.getWidth() / 2;

        OtherHashTagActivity.startActivityFromLocation(startingLocation, activity, s);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "view_other_hash_tag_detail", null);
    }

    public static void launchPhoto(Activity activity) {
        int[] startingLocation = new int[2];
        Intent intent = new Intent(activity, CommonFragmentContainerActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_MAIN_SCENE_TYPE", HomeSceneType.PHOTO.ordinal());
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Places is initialized with the API key from resources only if it isn't already. Only LAT_LNG
     * and NAME are requested, so the returned Place carries just those fields. A non-null bounds
     * limits results to that rectangle. The result arrives under request code 22, and if the
     * activity can't start, a toast is shown instead of an exception.
     */
    public static void launchLocationPicker(Activity activity, LatLngBounds bounds) {
        if (!Places.isInitialized()) {
            Places.initialize(activity, activity.getString(R.string.google_api_key));
        }
        List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.NAME);

        Autocomplete.IntentBuilder builder = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields);
        if (bounds != null) {
            builder.setLocationRestriction(RectangularBounds.newInstance(bounds));
        }

        Intent intent = builder.build(activity);

        try {
            activity.startActivityForResult(intent, 22);
        } catch (Exception e) {
            Toast.makeText(activity, "Location Picker failed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchRecent(Activity activity) {
        int[] startingLocation = new int[2];
        Intent intent = new Intent(activity, CommonFragmentContainerActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_MAIN_SCENE_TYPE", HomeSceneType.RECENT.ordinal());
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Centers the start point on v in both axes, as launchMyNotification does.
     */
    public static void launchOtherSearch(Activity activity, View v) {
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        startingLocation[0] += v.getWidth() / 2;
        startingLocation[1] += v.getHeight() / 2;
        SearchOtherPostActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_other_search", null);
    }

    /**
     * The start location stays 0,0 and the default window transition is kept.
     */
    public static void launchSearch(Activity activity, View v) {
        int[] startingLocation = new int[2];
        SearchPostActivity.startActivityFromLocation(startingLocation, activity);
        CommonUtils.logAnalyticsEvent(activity, "launch_search", null);
    }

    /**
     * Request code 11 keeps the settings result apart from code 1, which the container scenes use.
     */
    public static void launchSetting(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), 11);
        CommonUtils.logAnalyticsEvent(activity, "launch_setting", null);
    }

    /**
     * Handles a null view the same way as launchMyLikedPost.
     */
    public static void launchSubscribingPost(Activity activity, View view) {
        int[] startingLocation = new int[2];
        if (view != null) {
            view.getLocationOnScreen(startingLocation);
            startingLocation[0] += view.getWidth() / 2;
        }
        SubscribingPostActivity.startActivityFromLocation(startingLocation, activity);
        activity.overridePendingTransition(0, 0);
        CommonUtils.logAnalyticsEvent(activity, "launch_subscribe_post", null);
    }
}
