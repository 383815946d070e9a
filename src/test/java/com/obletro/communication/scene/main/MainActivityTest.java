/*
 * Robolectric tests of the main screen and the screens its drawer, tabs and lists open. Posts are
 * written before the activity starts, either into the local DiaryDatabase through savePost or
 * through PostDBOperator through publicPost. start builds, shows and settles MainActivity. settle
 * alternates main-looper idling with real sleeps, so background loaders finish before assertions.
 * rows, tabTitles, shows, dayView and currentList turn views into comparable strings or find the
 * view to tap. Each test runs signed in anonymously against an emptied database. FreeStickerTest
 * and MainActivityEntriesTest reuse the package-private helpers.
 */
package com.obletro.communication.scene.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.android.material.tabs.TabLayout;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.operator.FollowDbOperator;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.common.receiver.DiaryAlarmReceiver;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;
import com.obletro.communication.scene.emoji.EditingEmojiActivity;
import com.obletro.communication.scene.hashtag.HashTagDiaryActivity;
import com.obletro.communication.scene.mypost.CommonFragmentContainerActivity;
import com.obletro.communication.scene.subscribing.SubscribingPostActivity;
import com.obletro.communication.scene.likepost.MyLikePostActivity;
import com.obletro.communication.scene.scrap.MyScrapPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.database.DiaryDatabase;
import app.database.EmojiSetting;
import app.feed.FeelingListItem;
import app.homescene.HomeMenuStore;
import app.post.EmojiType;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import calendar.schedule.CalendarDetailBottomSheetDialog;
import diary.DiaryType;
import holidayserver.HolidayServerRule;
import login2.FirebaseAuthHelper;
import model.SyncRecord;
import parcel.DiaryItem;
import app.feed.CategoryItem;
import app.feed.DayTitleItem;
import app.feed.HashTagItem;
import app.feed.ListItem;
import app.feed.PostItem;
import app.util.PrefUtils;

/**
 * The main screen's features, from the app's start, on posts saved through the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Before
    public void signedInWithAFreshDatabase() {
        // The intro signs the user in before the main screen opens.
        FirebaseAuth.getInstance().signInAnonymously();
        // Emptying the database before each test keeps posts saved by one test out of another
        // test's lists.
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    static Post savePost(String key, String title, Calendar day, String imageUrl, String... tags) {
        // Passes -1 for both emoji and category, the values these tests use for a post with
        // neither.
        return savePost(key, title, day, imageUrl, -1, -1, tags);
    }

    static Post savePost(String key, String title, Calendar day, String imageUrl, int emoji, int category,
                         String... tags) {
        Post post = new Post();
        post.key = key;
        post.title = title;
        post.body = title;
        post.year = day.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1.
        post.month = day.get(Calendar.MONTH) + 1;
        post.day = day.get(Calendar.DAY_OF_MONTH);
        // Converts milliseconds to whole seconds before narrowing to int. For example,
        // 1,700,000,000,000 ms becomes 1,700,000,000.
        post.timeStamp = (int) (day.getTimeInMillis() / 1000L);
        if (imageUrl != null) {
            // The editor stores each photo as an IMAGE paragraph with its file name.
            post.imageUrlList.add(imageUrl);
            post.paragraphInfoList.add(new SyncRecord(0, true, "", false, 0, 0, 0, "IMAGE", imageUrl, 0, "", false, 0));
        }
        post.newEmojiIndex = emoji;
        post.memoryCategoryId = category;
        post.hashTagList = new ArrayList<>(Arrays.asList(tags));
        // Each post takes the index after the database's current last one, so posts saved one
        // after another get distinct indexes.
        post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
        // Asserting the insert makes a failed save fail right here, not later as a missing row.
        assertTrue(DiaryDatabase.getInstance().insertPost(post));
        return post;
    }

    static MainActivity start() {
        // setup runs create, start and resume. visible() attaches the window so lists get laid out
        // and findViewHolderForAdapterPosition can return items.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        return activity;
    }

    /** Lets the loaders' background work and the main thread's posts finish. */
    static void settle() {
        // 50 rounds of 20 ms looper time plus 20 ms real sleep. That advances the main clock by
        // one second and takes at least one second of wall time, giving background threads time to
        // post their results.
        for (int i = 0; i < 50; i++) {
            // The main thread's clock moves with the real one, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the last sleep allowed other threads to queue, without moving
        // the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(View view, String text) {
        // A hidden view counts as not showing the text, and its children are never searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is exact, through contentEquals. For example, "Picnic" does not match a view
        // reading "Picnic day". The first match in depth-first order ends the search.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String tabTitles(TabLayout tabs) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Joins the tab texts with commas. For example, tabs Timeline and Calendar give
            // "Timeline,Calendar", and no tabs give "".
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /** The rows a list holds: date labels, post titles, hashtags, categories. */
    static String rows(RecyclerView list) {
        // The cast expects the list's adapter to be a CardAdapter. Any other adapter throws
        // ClassCastException.
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getCardItem(i);
            // Items of other kinds show as their type's enum name, which is how "ANNOUNCEMENT" and
            // "CALENDAR" appear in the expected strings.
            String row = item.getType().name();
            if (item instanceof DayTitleItem) {
                row = ((DayTitleItem) item).getTitle();
            } else if (item instanceof PostItem) {
                row = ((PostItem) item).getPost().title;
            } else if (item instanceof HashTagItem) {
                // Hashtag rows show the tag and its end field. The hashtag test expects "trip 2"
                // there for a tag used on two posts.
                row = ((HashTagItem) item).getHashTag().tag + " " + ((HashTagItem) item).getHashTag().end;
            } else if (item instanceof CategoryItem) {
                row = ((CategoryItem) item).getCategory().getName() + " " + ((CategoryItem) item).getCategory().getCount();
            }
            // Rows are joined with "|". For example, a date label and one title give
            // "Today|Picnic".
            rows.append(i == 0 ? "" : "|").append(row);
        }
        return rows.toString();
    }

    /** The list of the page the pager shows now. */
    static RecyclerView currentList(MainActivity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // Asks the pager's adapter for the fragment at the current position. requireView throws if
        // that fragment has no view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.requireView().findViewById(R.id.messages_list);
    }

    @Test
    public void startShowsMyDiaryTabsAndTheDrawerSwitchesToOtherDiaries() {
        MainActivity activity = start();
        // A fresh start shows the four My diary tabs, while the other diaries' tab strip sits in a
        // parent that is gone.
        assertEquals("Timeline,Calendar,Feeling,Photo", tabTitles(activity.findViewById(R.id.tabs)));
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.tabs2).getParent()).getVisibility());

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_otherpost).isVisible());
        // performIdentifierAction runs the drawer item's handler as a tap would. Afterwards the
        // two tab strips swap visibility, and the drawer offers My diary instead.
        drawer.getMenu().performIdentifierAction(R.id.nav_otherpost, 0);
        settle();

        assertEquals("Timeline,Subscription,Popular,Photo", tabTitles(activity.findViewById(R.id.tabs2)));
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.tabs2).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.tabs).getParent()).getVisibility());
        assertTrue(drawer.getMenu().findItem(R.id.nav_mypost).isVisible());
    }

    @Test
    public void recentListsPostsNewestFirstUnderDateLabelsAndRemembersTheGridView() {
        Calendar today = Calendar.getInstance();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The older post is saved first, so the expected order shows the list sorts newest first
        // rather than keeping the order of insertion.
        savePost("old", "Snow walk", lastYear, null);
        savePost("new", "Picnic", today, null);

        MainActivity activity = start();
        RecyclerView list = currentList(activity, R.id.sub_container);
        String year = String.valueOf(lastYear.get(Calendar.YEAR));
        // Expected rows in order: the announcement card, the "Today" label, today's post, the
        // label with last year's number, then last year's post.
        assertEquals("ANNOUNCEMENT|Today|Picnic|" + year + "|Snow walk", rows(list));

        // The view type control opens the dialog tagged "ViewTypeDialog". Its grid button must
        // switch the list to a staggered grid and store 1 under DIARY_VIEW_TYPE.
        list.findViewById(R.id.view_type_container).performClick();
        settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ViewTypeDialog"))
                .requireDialog().findViewById(R.id.gridButton).performClick();
        settle();
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(1, PrefUtils.getInt(activity, "SWITCH_SAVE_PREF", "DIARY_VIEW_TYPE", 0));
    }

    /** Selects a My diary tab as a tap on it does, and lets its page load. */
    static RecyclerView selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        settle();
        return currentList(activity, R.id.sub_container);
    }

    @Test
    public void calendarTapOnADayListsItsPosts() {
        Calendar today = Calendar.getInstance();
        savePost("new", "Picnic", today, null);
        MainActivity activity = start();
        RecyclerView list = selectTab(activity, 1);
        // Row 0 of the calendar tab is the CALENDAR card, and its first child holds the month grid
        // that dayView searches.
        assertEquals("CALENDAR", rows(list).split("\\|")[0]);

        String day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
        // dayView returns null when no enabled cell shows today's number, and the click then
        // throws.
        dayView(list.getChildAt(0), day).performClick();
        settle();
        BottomSheetDialogFragment sheet = null;
        // Keeps the last CalendarDetailBottomSheetDialog among the fragments. If none was shown,
        // sheet stays null and requireDialog throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CalendarDetailBottomSheetDialog) {
                sheet = (BottomSheetDialogFragment) fragment;
            }
        }
        assertTrue(shows(sheet.requireDialog().getWindow().getDecorView(), "Picnic"));
    }

    static View dayView(View view, String day) {
        // Only enabled CheckedTextView cells count, so a disabled cell with the same number is
        // passed over. The first match in depth-first order is returned.
        if (view instanceof CheckedTextView && view.isEnabled() && day.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void moodPhotoAndCategoryTabsCountTheSavedPosts() {
        Calendar today = Calendar.getInstance();
        // Post a has emoji 1, a photo and the popular memories category. Post b has emoji 1, no
        // photo and no category (-1).
        savePost("a", "Picnic", today, "a.webp", 1, DiaryType.MY_POPULAR_DIARY.getOrder());
        savePost("b", "Rain", today, null, 1, -1);
        HomeMenuStore store = new HomeMenuStore(RuntimeEnvironment.getApplication());
        // Turning on the fifth saved home menu entry before start adds the tab at position 4 that
        // the last assertion opens.
        store.getMenus().get(4).setOn(true);
        store.saveMenus(store.getMenus());
        MainActivity activity = start();

        RecyclerView mood = selectTab(activity, 2);
        FeelingListItem counts = (FeelingListItem) ((CardAdapter) mood.getAdapter()).getCardItem(0);
        // For emoji 1, used by both posts, the counts item must hold width 1 and height 2.
        assertEquals(1, counts.getFeelings().get(1).width);
        assertEquals(2, counts.getFeelings().get(1).height);
        RecyclerView photo = selectTab(activity, 3);
        // Only post a has an image, so the photo tab lists "Picnic" alone.
        assertEquals("Picnic", rows(photo));
        // The category tab's first row must be the popular memories category with its count of 1.
        assertTrue(rows(selectTab(activity, 4)).startsWith("Popular memories 1|"));
    }

    @Test
    public void drawerOpensTheHashtagPageWithEachTagsPostCount() {
        Calendar today = Calendar.getInstance();
        // trip is on both posts and sea on one, so the expected counts are trip 2 and sea 1.
        savePost("a", "Picnic", today, null, "trip", "sea");
        savePost("b", "Walk", today, null, "trip");
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_my_hash_tag_list, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        AppCompatActivity page = Robolectric.buildActivity(CommonFragmentContainerActivity.class, next).setup().get();
        settle();
        // The page first lists sea before trip. One tap on the sort control must put trip, the
        // higher count, first.
        assertEquals("sea 1|trip 2", rows(page.findViewById(R.id.messages_list)));
        page.findViewById(R.id.sort_container).performClick();
        settle();
        assertEquals("trip 2|sea 1", rows(page.findViewById(R.id.messages_list)));

        ((RecyclerView) page.findViewById(R.id.messages_list)).getChildAt(0).performClick();
        Intent tagPage = shadowOf(page).getNextStartedActivity();
        assertEquals(HashTagDiaryActivity.class.getName(), tagPage.getComponent().getClassName());
        AppCompatActivity tagPosts = Robolectric.buildActivity(HashTagDiaryActivity.class, tagPage).setup().get();
        settle();
        assertTrue(rows(tagPosts.findViewById(R.id.messages_list)).matches(".*(Picnic.*Walk|Walk.*Picnic).*"));
    }

    static Post publicPost(String key, String uid, String title) {
        // Builds a public post with an image, the device's country code as chanelName, and a time
        // 100 seconds in the past, then writes it through PostDBOperator.
        Post post = new Post();
        post.key = key;
        post.uid = uid;
        post.title = title;
        post.imageUrl = "a.webp";
        post.chanelName = DeviceUtil.getSystemCountryCode(RuntimeEnvironment.getApplication());
        post.timeStamp = (int) (System.currentTimeMillis() / 1000) - 100;
        PostDBOperator.writePost(post, true, null);
        return post;
    }

    @Test
    public void otherDiaryTabsListPublicPostsAndTheSubscribedUsersPosts() {
        // This user's own public post, plus a post by "friend" and a follow record between
        // "friend" and this user.
        publicPost("170000000000", FirebaseAuthHelper.getUserId(), "Hello from afar");
        publicPost("170000000001", "friend", "Friend's day");
        FollowDbOperator.followingUser("friend", FirebaseAuthHelper.getUserId());
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_otherpost, 0);
        settle();
        // The first other-diaries tab must include this user's public post, and tab 1 must include
        // the followed user's post.
        assertTrue(rows(currentList(activity, R.id.sub_container2)).contains("Hello from afar"));

        ((TabLayout) activity.findViewById(R.id.tabs2)).getTabAt(1).select();
        settle();
        assertTrue(rows(currentList(activity, R.id.sub_container2)).contains("Friend's day"));

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_subscribe_post, 0);
        // The drawer's subscription entry is only recorded as a started intent, so the test builds
        // SubscribingPostActivity from it.
        AppCompatActivity subscribed = Robolectric.buildActivity(SubscribingPostActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(rows(subscribed.findViewById(R.id.messages_list)).contains("Friend's day"));
    }

    @Test
    public void theSubscriptionTabListsPostsWhenSevenUsersAreFollowed() {
        for (int i = 0; i < 7; i++) {
            // Keys run from "170000000010" to "170000000016", one post for each of the seven
            // followed users.
            publicPost("17000000001" + i, "friend" + i, "Day " + i);
            FollowDbOperator.followingUser("friend" + i, FirebaseAuthHelper.getUserId());
        }
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_otherpost, 0);
        settle();
        ((TabLayout) activity.findViewById(R.id.tabs2)).getTabAt(1).select();
        settle();
        // "Day " matches any of the seven titles, so this only asks that some followed user's post
        // is listed.
        assertTrue(rows(currentList(activity, R.id.sub_container2)).contains("Day "));
    }

    @Test
    public void deletingSelectedPostsCancelsTheirDiaryAlarms() {
        Post post = savePost("new", "Dentist", Calendar.getInstance(), null);
        // Sets an alarm one hour ahead, in epoch seconds, and stores it before the alarms are
        // scheduled from the database.
        post.alarmSettingTime = (int) (System.currentTimeMillis() / 1000) + 3600;
        DiaryDatabase.getInstance().updatePost(post);
        MainActivity activity = start();
        CommonUtils.scheduleDiaryAlarms(activity);
        // As the expected rows in the recent-list test show, positions 0 and 1 are the
        // announcement and the "Today" label, so position 2 is the post. A long click on it starts
        // selection mode.
        currentList(activity, R.id.sub_container).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // The selection mode's delete action, then the dialog's confirm.
        ViewPager pager = activity.findViewById(R.id.sub_container);
        ((AbstractPostListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()))
                .onActionItemClicked(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // After the confirm, the post must be gone and no scheduled alarm may still target
        // DiaryAlarmReceiver.
        assertNull(DiaryDatabase.getInstance().getPostByKey("new"));
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertFalse(DiaryAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()));
        }
    }

    @Test
    public void drawerOpensTheScrappedAndTheLikedPosts() {
        // A post is stored under the month its key names: the key counts hundredths of a second.
        String key = String.valueOf((System.currentTimeMillis() / 1000 - 100) * 100L);
        // For example, a clock of 1,700,000,100,000 ms gives 1,700,000,100 s. Minus 100 gives
        // 1,700,000,000, and times 100 gives the key 170000000000.
        publicPost(key, "penpal", "Kept walk");
        PostDBOperator.addScrap(key);
        // A like puts the post into the local like list, as PostActionHandler.likePost does.
        DiaryDatabase.getInstance().addPlanItem(new DiaryItem(key, "penpal", (int) (System.currentTimeMillis() / 1000)));
        MainActivity activity = start();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.nav_scrap_post, 0);
        // Drawer entries only record their intents, so each list screen is built from the recorded
        // intent and then settled.
        Intent next = shadowOf(activity).getNextStartedActivity();
        AppCompatActivity scraps = Robolectric.buildActivity(MyScrapPostActivity.class, next).setup().get();
        settle();
        assertEquals("Kept walk", rows(scraps.findViewById(R.id.messages_list)));

        drawer.getMenu().performIdentifierAction(R.id.nav_liked_post, 0);
        next = shadowOf(activity).getNextStartedActivity();
        AppCompatActivity likes = Robolectric.buildActivity(MyLikePostActivity.class, next).setup().get();
        settle();
        assertEquals("Kept walk", rows(likes.findViewById(R.id.messages_list)));
    }

    @Test
    public void notificationInboxListsAStoredNotification() {
        // Stored as InviteSharer stores an invite; NotificationHelper only shows pushes.
        app.notification.Notification invite = new app.notification.Notification();
        // The invite takes the index after the database's current count.
        invite.dbIndex = DiaryDatabase.getInstance().getLastPostCount() + 1;
        invite.type = app.post.NotificationType.INVITE;
        invite.inviteType = app.notification.Notification.InviteType.USER_PROFILE;
        invite.uid = "friend";
        invite.postKey = "";
        invite.userName = "Mina";
        invite.message = "Mina invited you as a subscriber.";
        invite.timeStamp = (int) (System.currentTimeMillis() / 1000);
        assertTrue(DiaryDatabase.getInstance().addTheme(invite));
        // The inbox is built directly, not reached through the main screen.
        AppCompatActivity inbox = Robolectric.buildActivity(
                com.obletro.communication.scene.mynotification.MyNotificationActivity.class).setup().get();
        settle();
        assertTrue(shows(inbox.findViewById(R.id.notificationList), "Mina invited you as a subscriber."));
    }

    @Test
    public void settingsHideTitleHidesTheTimelineCardsTitle() {
        savePost("new", "Picnic", Calendar.getInstance(), null);
        AppCompatActivity settings = Robolectric.buildActivity(
                com.obletro.communication.scene.setting.SettingActivity.class).setup().visible().get();
        settle();
        androidx.preference.PreferenceFragmentCompat general = (androidx.preference.PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shows(general.getListView(), "Theme"));
        // Tapping the preference stores the hide-title setting. A main screen started afterwards
        // must show its first post card, at position 2, without a title.
        general.findPreference("hide_title_key").performClick();
        View card = currentList(start(), R.id.sub_container).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.post_title).getVisibility());
    }

    @Test
    public void tappingAnEmojiInTheEmojiSettingsHidesItOnceTheUserGoesBack() {
        AppCompatActivity screen = Robolectric.buildActivity(EditingEmojiActivity.class).setup().get();
        settle();
        RecyclerView grid = screen.findViewById(R.id.feeling_recycler);
        assertTrue(shows(grid, screen.getString(R.string.weather)));
        // Row 0 is the weather header; row 1 is its first emoji.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The emoji settings screen must have stored the hidden state by the time back is pressed,
        // which the lookup of EMOJI_1 then checks.
        screen.onBackPressed();
        EmojiSetting stored = DiaryDatabase.getInstance().getLayouts().stream()
                .filter(setting -> setting.getValue() == EmojiType.EMOJI_1.getCode()).findFirst().get();
        assertTrue(stored.isHide());
    }

    @Test
    public void tappingAPrivatePostOnTheTimelineOpensItsDetail() {
        Post post = savePost("new", "Picnic", Calendar.getInstance(), null);
        post.isPrivate = true;
        // Storing the post as private through setPrivacy means the timeline tap below is checked
        // on a private post. The tap on its body must open MyDiaryDetailActivity, which shows the
        // title.
        DiaryDatabase.getInstance().setPrivacy(post);
        MainActivity activity = start();
        RecyclerView list = currentList(activity, R.id.sub_container);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.post_body).performClick();
        settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obletro.communication.scene.detail.MyDiaryDetailActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity detail = Robolectric.buildActivity(
                com.obletro.communication.scene.detail.MyDiaryDetailActivity.class, intent).setup().visible().get();
        settle();
        assertTrue(shows(detail.findViewById(android.R.id.content), "Picnic"));
    }
}
