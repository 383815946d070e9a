/*
 * Runs the diary's SQLite store against Robolectric's file system, one behaviour per test. The
 * tests cover post CRUD with hashtags, emoji settings, liked-post paging, notification counts, and
 * opening a database written at an older schema version. Small builders make the posts, schedules
 * and notifications, with fixed dates the queries then look up. Every test begins and ends with
 * the database file deleted, so no rows carry over between tests.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.notification.Notification;
import app.post.NotificationType;
import parcel.DiaryItem;
import parcel.Schedule;

@RunWith(RobolectricTestRunner.class)
public class DiaryDatabaseTest {

    /**
     * The method carries both annotations, so it runs before and after each test. The upgrade test
     * relies on this to find no Diary.db when it writes its own.
     */
    @Before
    @After
    public void freshDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
    }

    /**
     * Every built post falls on 2024-05-17, the date the getPostsByDate check asks for.
     */
    private static Post post(String key, String body, String... tags) {
        Post post = new Post();
        post.key = key;
        post.body = body;
        post.year = 2024;
        post.month = 5;
        post.day = 17;
        post.timeStamp = 1715900000;
        // The tag list is copied into a mutable ArrayList, because Arrays.asList gives a
        // fixed-size list.
        post.hashTagList = new ArrayList<>(Arrays.asList(tags));
        return post;
    }

    @Test
    public void postWithHashtagsIsFoundByKeyDateAndTagThenUpdatedAndDeleted() {
        DiaryDatabase db = DiaryDatabase.getInstance();
        assertTrue(db.insertPost(post("k1", "first", "trip")));
        assertEquals("first", db.getPostByKey("k1").body);
        assertEquals("k1", db.getPostsByDate(2024, 5, 17).get(0).key);
        assertEquals("k1", db.getPostsByHashTag("trip").get(0).key);
        assertEquals(1, db.getPostCount());

        // Updating replaces the whole tag set. Afterwards "trip" finds nothing and the post has
        // only "sea".
        assertTrue(db.updatePost(post("k1", "edited", "sea")));
        assertEquals("edited", db.getPostByKey("k1").body);
        assertTrue(db.getPostsByHashTag("trip").isEmpty());
        assertEquals(Arrays.asList("sea"), db.getPostByKey("k1").hashTagList);

        // The delete is given a fresh post with an empty body and no tags, yet the stored row
        // goes. The count then drops from 1 to 0.
        assertTrue(db.deletePost(post("k1", "")));
        assertNull(db.getPostByKey("k1"));
        assertEquals(0, db.getPostCount());
    }

    /**
     * The dates are yyyymmdd ints. The same 20240517 is the key the upgrade test queries with
     * getEmojisByCategory.
     */
    private static Schedule schedule(int id, String name, int start) {
        Schedule schedule = new Schedule();
        schedule.setScheduleId(id);
        schedule.setScheduleName(name);
        schedule.setStartScheduleTime(start);
        schedule.setStartDateTime(20240517);
        schedule.setEndDateTime(20240517);
        return schedule;
    }

    @Test
    public void emojiSettingsAreSavedAndReplaced() {
        DiaryDatabase db = DiaryDatabase.getInstance();
        db.saveLayouts(Arrays.asList(new EmojiSetting(5, true), new EmojiSetting(7, false)));
        // The second save changes value 7 instead of adding a row. The result is two settings, 5
        // and then 7, both hidden, and 7 is hidden because of the later save.
        db.saveLayouts(Arrays.asList(new EmojiSetting(7, true)));
        List<EmojiSetting> settings = db.getLayouts();
        assertEquals(2, settings.size());
        assertEquals(7, settings.get(1).getValue());
        assertTrue(settings.get(0).isHide() && settings.get(1).isHide());
    }

    @Test
    public void likedPostsArePagedNewestFirst() {
        DiaryDatabase db = DiaryDatabase.getInstance();
        for (int i = 1; i <= 3; i++) {
            // The times are 100, 200 and 300 for p1 to p3. The first page of 2 is p3 and p2,
            // newest first. Paging from p2's time of 200 leaves only p1, whose uid is u1.
            assertTrue(db.addPlanItem(new DiaryItem("p" + i, "u" + i, 100 * i)));
        }
        assertTrue(db.containsPlan("p2"));
        assertFalse(db.containsPlan("p9"));
        List<DiaryItem> first = db.getPlanList(2);
        assertEquals("p3", first.get(0).postId);
        List<DiaryItem> next = db.getPlanPage(first.get(1).time, 10);
        assertEquals(1, next.size());
        assertEquals("u1", next.get(0).uid);
    }

    private static Notification notification(DiaryDatabase db, String postKey) {
        Notification notification = new Notification();
        // Each notification takes the next index after the last stored count, so two calls in a
        // row get consecutive indexes.
        notification.dbIndex = db.getLastPostCount() + 1;
        notification.type = NotificationType.REPLY;
        notification.inviteType = Notification.InviteType.COMMUNICATION;
        notification.postKey = postKey;
        return notification;
    }

    @Test
    public void inboxCountsUnreadNotificationsUntilTheirPostIsOpened() {
        DiaryDatabase db = DiaryDatabase.getInstance();
        assertTrue(db.addTheme(notification(db, "p1")));
        assertTrue(db.addTheme(notification(db, "p2")));
        assertEquals(2, db.getThemeCount());
        // Opening a post's notifications removes the ones for that key, so one of the two stays
        // unread.
        db.deleteThemeByKey("p1");
        assertEquals(1, db.getThemeCount());
    }

    @Test
    public void olderDatabaseIsUpgradedKeepingItsPosts() {
        Context context = RuntimeEnvironment.getApplication();
        // The old file is written under the name DiaryDatabase uses, before the store opens it. It
        // has the old DIARY columns, one post and the old hashtag link table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Diary.db"), null);
        old.execSQL("CREATE TABLE DIARY(DB_INDEX INTEGER PRIMARY KEY, BODY TEXT, IMAGE_URL TEXT, LATITUDE TEXT,"
                + " LONGITUDE TEXT, LIKE_COUNT INTEGER, TIME_STAMP INTEGER, USER_THUMBNAIL TEXT, COMMENT_COUNT INTEGER,"
                + " REPORT_COUNT INTEGER, WEATHER_INDEX INTEGER, FONT_SIZE INTEGER, FB_KEY TEXT, VOICE_URL TEXT,"
                + " IS_PRIVATE TEXT, TEXT_ALIGN INTEGER, DATEFORMAT_INDEX INTEGER, YEAR INTEGER, MONTH INTEGER,"
                + " DAY INTEGER, STARRED_TIME INTEGER, IS_TEXT_BOLD TEXT, DIARY_READ_COUNT INTEGER, FONT_FORMAT TEXT,"
                + " IS_TEXT_ITARIC TEXT, DIARY_ALARM_TIME INTEGER, DIARY_TITLE TEXT, GIF_URL TEXT, MOVIE_URL TEXT,"
                + " TEXT_COLOR INTEGER, PLACE_NAME TEXT, MUSIC_URL TEXT, EMOJI_INDEX INTEGER, NEW_EMOJI_INDEX INTEGER,"
                + " PARAGRAPH_INFO TEXT, IS_BLOCK_COMMENT TEXT, IS_SUBSCRIBER_ONLY TEXT, BACKGROUND_COLOR INTEGER,"
                + " SECOND_EMOJI_INDEX INTEGER, THIRD_EMOJI_INDEX INTEGER, MEMORY_CATEGORY_ID INTEGER, IS_DRAFT_POST TEXT)");
        old.execSQL("INSERT INTO DIARY(DB_INDEX, BODY, LATITUDE, LONGITUDE, FB_KEY, IS_PRIVATE, IS_TEXT_BOLD,"
                + " IS_TEXT_ITARIC, IS_BLOCK_COMMENT, IS_SUBSCRIBER_ONLY, MEMORY_CATEGORY_ID)"
                + " VALUES (1, 'old day', '0.0', '0.0', 'old', '0', '0', '0', '0', '0', -1)");
        old.execSQL("CREATE TABLE DIARY_HASH_TAG_LINK(DIARY_KEY TEXT, HASH_TAG_ID INTEGER)");
        // Marking the file as version 35 makes the store's open run its upgrade path over this
        // schema.
        old.setVersion(35);
        old.close();

        DiaryDatabase db = DiaryDatabase.getInstance();
        // The first read after the upgrade must still find the post written in the old schema.
        assertEquals("old day", db.getPostByKey("old").body);
        db.setPinned("old", true);
        assertTrue(db.getPinnedPosts().get(0).isPin);
        // Pinning and schedule saving must both work on the upgraded tables. The schedule is then
        // found by its start date.
        db.saveEmoji(schedule(-1, "Dentist", 1000));
        assertEquals(1, db.getEmojisByCategory(20240517).size());
    }
}
