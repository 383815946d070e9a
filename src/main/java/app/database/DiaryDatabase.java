/*
 * Stores diary posts in a local SQLite table named DIARY and serves as the single entry point to
 * the app's other local tables, each reached through a DAO built on one shared writable
 * connection. Callers get the lazily created singleton from getInstance. Every public method
 * except reopenTables runs inside a block locked on the class object, which is the same monitor
 * the static synchronized getInstance uses, so those calls are serialized. Posts are written by
 * flattening a Post into ContentValues, with image URLs and paragraph records joined by commas,
 * and read back by cursorToPost, which splits those strings and fills in the signed-in user's id
 * and name. Most list queries then add each post's hashtag names from the hashtag DAO and its
 * memory category name from the category DAO. deleteDatabase closes and removes the file and drops
 * the singleton, while reopenTables builds a new helper and connection and rebuilds every DAO on
 * it.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.Sticker;

import app.hashtag.HashtagCount;
import app.hashtag.HashtagRange;
import app.memory.MemoryCategory;
import app.notification.Notification;
import app.post.NotificationType;
import app.report.ErrorReporter;
import app.user.UserManager;
import login2.FirebaseAuthHelper;
import model.SyncRecord;
import parcel.Config;
import parcel.DiaryItem;
import parcel.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances come only from getInstance. A method added here should wrap its body in synchronized
 * (DiaryDatabase.class) and reach SQLite through openDatabase, so that it shares both the lock and
 * the one connection the DAOs were given.
 */
public class DiaryDatabase {

    /**
     * Taken from AppDailyLife.getAppContext. It is used to build DiaryDbHelper here and in
     * reopenTables, and to delete the database file in deleteDatabase.
     */
    private Context context;
    /**
     * Null until the first getInstance call, and set back to null by deleteDatabase, so the next
     * getInstance after a delete builds a fresh object with a fresh helper.
     */
    private static DiaryDatabase instance;
    /**
     * Source of the writable connection that openDatabase caches. reopenTables replaces it with a
     * new helper.
     */
    private DiaryDbHelper dbHelper;
    /**
     * The DAO fields below are each constructed with the connection returned by openDatabase.
     * Their field names do not match the DAO types they hold: themeTable holds a NotificationDao,
     * eventTable a LikePostDao, anniversaryTable a HolidayDao and emojiTable a ScheduleDao. When
     * tracing a call, follow the type.
     */
    private HashTagDao hashTagTable;
    private NotificationDao themeTable;
    private DatabaseHolder planTable;
    private LikePostDao eventTable;
    private StickerDao stickerPackTable;
    private HolidayDao anniversaryTable;
    private EmojiSettingDao layoutTable;
    /**
     * The single cached connection. It is null until openDatabase first runs. After that, every
     * openDatabase call returns this same object until reopenTables assigns a new one.
     */
    private SQLiteDatabase database;
    private ScheduleDao emojiTable;
    private MemoryCategoryDao memoryCategoryTable;

    /**
     * Private, so only getInstance creates an instance, and that creation runs inside
     * getInstance's class lock. dbHelper must be assigned before the first openDatabase call,
     * because openDatabase reads it to open the connection.
     */
    private DiaryDatabase()
    {
        context = AppDailyLife.getAppContext();
        dbHelper = new DiaryDbHelper(context);
        // This first openDatabase call opens and caches the connection. The eight calls that
        // follow return the same object, so all DAOs and the DIARY queries in this class share one
        // connection.
        hashTagTable = new HashTagDao(openDatabase());
        themeTable = new NotificationDao(openDatabase());
        planTable = new DatabaseHolder(openDatabase());
        eventTable = new LikePostDao(openDatabase());
        anniversaryTable = new HolidayDao(openDatabase());
        layoutTable = new EmojiSettingDao(openDatabase());
        memoryCategoryTable = new MemoryCategoryDao(openDatabase());
        stickerPackTable = new StickerDao(openDatabase());
        emojiTable = new ScheduleDao(openDatabase());
    }

    /**
     * Being static synchronized, this locks DiaryDatabase.class, the monitor every instance method
     * locks explicitly. Two threads making the first call cannot both construct an instance, and
     * construction cannot overlap a database call made through a previously obtained instance.
     */
    public static synchronized DiaryDatabase getInstance()
    {
        if(instance == null)
            instance = new DiaryDatabase();
        return instance;
    }

    /**
     * Builds a Post from the cursor's current row without moving the cursor, so callers drive the
     * iteration. The annotation silences the lint warning that getColumnIndex can return -1; the
     * code relies on every column named below being present in DIARY.
     */
    @SuppressLint("Range")
    private Post cursorToPost(Cursor c)
    {
        Post diary = new Post();

        // DB_INDEX is the numeric index that insertPost writes explicitly; toContentValues never
        // includes it.
        diary.dbIndex = c.getInt(c.getColumnIndex("DB_INDEX"));

        diary.body = c.getString(c.getColumnIndex("BODY"));

        // IMAGE_URL holds the comma-joined list written by toContentValues. Example: the stored
        // text "a.jpg,b.jpg," splits into [a.jpg, b.jpg], because String.split drops trailing
        // empty strings. imageUrl becomes a.jpg and imageUrlList receives both entries.
        String imageurl = c.getString(c.getColumnIndex("IMAGE_URL"));
        if(!TextUtils.isEmpty(imageurl))
        {
            String[] list = imageurl.split(",");
            // This guard is needed even for non-empty text: "," alone splits into an array of
            // length zero, since every piece is a trailing empty string. Without the check,
            // list[0] would throw.
            if(list.length > 0)
            {
                diary.imageUrl = list[0];
                Collections.addAll(diary.imageUrlList, list);
            }
        }

        // Each comma-separated piece is parsed on its own, and pieces that parse to null are
        // skipped, so one unreadable piece drops only itself. A record whose serialized form
        // contained a comma would be split in two here.
        String info = c.getString(c.getColumnIndex("PARAGRAPH_INFO"));
        if (!TextUtils.isEmpty(info)) {
            String[] infoList = info.split(",");
            for (int i = 0; i < infoList.length; i++) {
                SyncRecord record = SyncRecord.parse(infoList[i]);
                if(record != null)
                    diary.paragraphInfoList.add(record);
            }
        }
        // Coordinates are kept as text. Double.toString on write and Double.valueOf on read
        // round-trip the exact double value. Example: 37.5665 is written as "37.5665" and read
        // back as the same double.
        String lat = c.getString(c.getColumnIndex("LATITUDE"));
        String lon = c.getString(c.getColumnIndex("LONGITUDE"));

        diary.latitude = Double.valueOf(lat);
        diary.longitude = Double.valueOf(lon);

        diary.likeCount = c.getInt(c.getColumnIndex("LIKE_COUNT"));

        // TIME_STAMP is the ordering and paging key for most queries in this class. It is read
        // here as an int.
        diary.timeStamp = c.getInt(c.getColumnIndex("TIME_STAMP"));

        diary.userThumbnailUrl = c.getString(c.getColumnIndex("USER_THUMBNAIL"));

        diary.commentCount = c.getInt(c.getColumnIndex("COMMENT_COUNT"));


        diary.reportCount = c.getInt(c.getColumnIndex("REPORT_COUNT"));

        diary.weatherIndex = c.getInt(c.getColumnIndex("WEATHER_INDEX"));

        diary.fontSize = c.getInt(c.getColumnIndex("FONT_SIZE"));

        diary.key = c.getString(c.getColumnIndex("FB_KEY"));

        diary.voiceUrl = c.getString(c.getColumnIndex("VOICE_URL"));
        // Boolean flags written by toContentValues are stored as 1 or 0 and come back here as the
        // text "1" or "0", so only "1" counts as true. This flag and the bold, italic,
        // block-comment and subscriber-only flags call equals directly on the value read from the
        // row.
        String isPrivate = c.getString(c.getColumnIndex("IS_PRIVATE"));
        diary.isPrivate = isPrivate.equals("1");

        diary.textAlign = c.getInt(c.getColumnIndex("TEXT_ALIGN"));

        diary.dateFormatIndex = c.getInt(c.getColumnIndex("DATEFORMAT_INDEX"));

        diary.year = c.getInt(c.getColumnIndex("YEAR"));

        diary.month = c.getInt(c.getColumnIndex("MONTH"));

        diary.day = c.getInt(c.getColumnIndex("DAY"));

        diary.starredTime = c.getInt(c.getColumnIndex("STARRED_TIME"));

        String boldString = c.getString(c.getColumnIndex("IS_TEXT_BOLD"));
        diary.isTextBold = boldString.equals("1");

        diary.readCount = c.getInt(c.getColumnIndex("DIARY_READ_COUNT"));

        diary.fontFormat = c.getString(c.getColumnIndex("FONT_FORMAT"));

        String italicString = c.getString(c.getColumnIndex("IS_TEXT_ITARIC"));
        diary.isTextItalic = italicString.equals("1");

        diary.alarmSettingTime = c.getInt(c.getColumnIndex("DIARY_ALARM_TIME"));

        diary.title = c.getString(c.getColumnIndex("DIARY_TITLE"));

        diary.gifImageUrl = c.getString(c.getColumnIndex("GIF_URL"));
        diary.videoUrl = c.getString(c.getColumnIndex("MOVIE_URL"));

        diary.textColorInt = c.getInt(c.getColumnIndex("TEXT_COLOR"));

        diary.placeName  = c.getString(c.getColumnIndex("PLACE_NAME"));
        diary.musicUrl  = c.getString(c.getColumnIndex("MUSIC_URL"));
        diary.emojiIndex = c.getInt(c.getColumnIndex("EMOJI_INDEX"));

        diary.newEmojiIndex = c.getInt(c.getColumnIndex("NEW_EMOJI_INDEX"));

        String blockCommentStr = c.getString(c.getColumnIndex("IS_BLOCK_COMMENT"));
        diary.isBlockComment = blockCommentStr.equals("1");

        String subscribeOnlyString = c.getString(c.getColumnIndex("IS_SUBSCRIBER_ONLY"));
        diary.isShowSubscribeOnly = subscribeOnlyString.equals("1");

        diary.backgroundColorInt = c.getInt(c.getColumnIndex("BACKGROUND_COLOR"));

        diary.secondEmojiIndex = c.getInt(c.getColumnIndex("SECOND_EMOJI_INDEX"));

        diary.thirdEmojiIndex = c.getInt(c.getColumnIndex("THIRD_EMOJI_INDEX"));

        diary.memoryCategoryId = c.getInt(c.getColumnIndex("MEMORY_CATEGORY_ID"));

        // The draft, hide-date and pin flags are null-checked, so a NULL in these columns reads as
        // false instead of failing.
        String isDraftPostStr =  c.getString(c.getColumnIndex("IS_DRAFT_POST"));
        diary.isDraftPost = isDraftPostStr != null && isDraftPostStr.equals("1");

        String isHideDateStr =  c.getString(c.getColumnIndex("IS_HIDE_DATE"));
        diary.isHideDate = isHideDateStr != null && isHideDateStr.equals("1");

        String isPinStr =  c.getString(c.getColumnIndex("IS_PIN"));
        diary.isPin = isPinStr != null && isPinStr.equals("1");

        // uid and author are not stored in the row. They come from the current session, so every
        // post read here is attributed to whoever is signed in at read time, and UserManager must
        // already hold a user.
        diary.uid = FirebaseAuthHelper.getUserId();
        diary.author = UserManager.getInstance().getUser().username;

        // Marks the post as coming from this local table rather than from elsewhere.
        diary.isLocalData = true;

        return diary;
    }
    /**
     * Flattens a Post for insertPost and updatePost. DB_INDEX is left out, so updatePost never
     * rewrites a row's index, and insertPost adds it separately.
     */
    private ContentValues toContentValues(Post post)
    {
        ContentValues values = new ContentValues();

        values.put("BODY",post.body);

        // When the list has two or more entries, a comma is appended after every entry; a single
        // entry gets no comma. Examples: [a] gives "a", [a, b] gives "a,b,", and an empty list
        // gives "" rather than NULL. cursorToPost's split turns each form back into the same list.
        StringBuilder imageurl = new StringBuilder();
        for(String image : post.imageUrlList)
        {
            imageurl.append(image);
            if(post.imageUrlList.size()>1)
                imageurl.append(",");
        }
        // Paragraph records are joined the same way, each one in the form produced by
        // SyncRecord.serialize. cursorToPost reverses this with SyncRecord.parse on each piece.
        StringBuilder info = new StringBuilder();
        for (SyncRecord item : post.paragraphInfoList) {
            info.append(item.serialize());
            if (post.paragraphInfoList.size() > 1)
                info.append(",");
        }
        // An empty image list is stored as "" and not as NULL. For that reason the image queries
        // below cannot rely on IMAGE_URL IS NOT NULL alone, and they recheck imageUrlList after
        // reading each row.
        values.put("IMAGE_URL",imageurl.toString());

        // Stored as text and parsed back with Double.valueOf in cursorToPost, which expects a
        // numeric string in both columns.
        String lat = Double.toString(post.latitude);
        String lon = Double.toString(post.longitude);

        values.put("LATITUDE",lat);
        values.put("LONGITUDE",lon);
        values.put("LIKE_COUNT",post.likeCount);
        values.put("TIME_STAMP",post.timeStamp);

        values.put("USER_THUMBNAIL",post.userThumbnailUrl);

        values.put("COMMENT_COUNT",post.commentCount);
        values.put("REPORT_COUNT",post.reportCount);
        values.put("WEATHER_INDEX",post.weatherIndex);
        values.put("FONT_SIZE",post.fontSize);

        values.put("FB_KEY",post.key);

        values.put("VOICE_URL",post.voiceUrl);
        // Boolean values put here are stored as 1 or 0, which is the form the set methods below
        // also write and the form cursorToPost compares against "1".
        values.put("IS_PRIVATE",post.isPrivate);

        values.put("TEXT_ALIGN",post.textAlign);

        values.put("DATEFORMAT_INDEX",post.dateFormatIndex);
        values.put("YEAR",post.year);
        values.put("MONTH",post.month);
        values.put("DAY",post.day);

        values.put("STARRED_TIME",post.starredTime);

        values.put("IS_TEXT_BOLD",post.isTextBold);

        values.put("DIARY_READ_COUNT",post.readCount);
        values.put("FONT_FORMAT",post.fontFormat);

        values.put("IS_TEXT_ITARIC",post.isTextItalic);
        values.put("DIARY_ALARM_TIME",post.alarmSettingTime);
        values.put("DIARY_TITLE",post.title);
        values.put("GIF_URL",post.gifImageUrl);
        values.put("MOVIE_URL",post.videoUrl);

        values.put("TEXT_COLOR", post.textColorInt);

        values.put("PLACE_NAME",post.placeName);
        values.put("MUSIC_URL",post.musicUrl);
        values.put("EMOJI_INDEX",post.emojiIndex);
        values.put("NEW_EMOJI_INDEX",post.newEmojiIndex);
        values.put("PARAGRAPH_INFO",info.toString());
        values.put("IS_BLOCK_COMMENT",post.isBlockComment);
        values.put("IS_SUBSCRIBER_ONLY",post.isShowSubscribeOnly);
        values.put("BACKGROUND_COLOR", post.backgroundColorInt);

        values.put("SECOND_EMOJI_INDEX",post.secondEmojiIndex);
        values.put("THIRD_EMOJI_INDEX",post.thirdEmojiIndex);
        values.put("MEMORY_CATEGORY_ID",post.memoryCategoryId);


        values.put("IS_DRAFT_POST",post.isDraftPost);
        values.put("IS_HIDE_DATE",post.isHideDate);
        values.put("IS_PIN",post.isPin);

        return values;
    }

    /**
     * Lazily opens the writable connection on the first call and caches it in database. Every
     * later call returns the cached object, and reopenTables is what replaces it.
     */
    private SQLiteDatabase openDatabase()
    {
        if(database==null)
        {
            database = dbHelper.getWritableDatabase();
            // Runs once, right after the connection opens, so this connection uses SQLite's
            // rollback journal instead of write-ahead logging.
            database.disableWriteAheadLogging();
        }
        return database;
    }

    /**
     * Inserts a new DIARY row and then stores the post's hashtags. It returns false on any
     * exception, including a constraint violation raised by insertOrThrow. If the row insert
     * succeeds but saving the hashtags throws, the row stays in place and false is still returned.
     */
    public boolean insertPost(Post post)
    {
        synchronized (DiaryDatabase.class)
        {
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = toContentValues(post);
                // The caller supplies DB_INDEX. getLastDbIndex reads back the highest value stored
                // in this column.
                values.put("DB_INDEX",post.dbIndex);
                db.insertOrThrow("DIARY", null, values);
                // Hashtags are saved only when the list is non-empty, so a post without tags makes
                // no call into the hashtag DAO.
                if(post.hashTagList.size()>0) {
                    hashTagTable.saveDiaryHashTags(post);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                // If the shared connection is inside a transaction when this method leaves, that
                // transaction is ended here without being marked successful.
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }


    }

    /**
     * Rewrites the row matching post.key with every column from toContentValues, then replaces its
     * hashtags. The row count from update is ignored, so the method returns true even when no row
     * has that key.
     */
    public boolean updatePost(Post post)
    {
        synchronized (DiaryDatabase.class)
        {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.update("DIARY", toContentValues(post), "FB_KEY = ?", new String[]{post.key});
                // Deleting all stored tags before saving the current list ensures that tags
                // removed from the post do not linger. An empty hashTagList leaves the post with
                // no tags at all.
                hashTagTable.deleteDiaryHashTags(post.key);
                if(post.hashTagList.size()>0)
                    hashTagTable.saveDiaryHashTags(post);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    /**
     * Returns true only when a DIARY row has this FB_KEY. It returns false when none matches or
     * when the query throws.
     */
    public  boolean hasFbKey(String key)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            boolean hasKey = false;
            try {
                cursor = openDatabase().rawQuery
                        ("SELECT FB_KEY FROM DIARY WHERE FB_KEY = ?", new String[]{key});

                if(cursor.moveToFirst())
                {

                    if(cursor.getCount()>0)
                        hasKey = true;

                    // The cursor is closed on this early-return path. The finally block checks
                    // isClosed before closing, so the cursor is never closed twice.
                    if(!cursor.isClosed())
                        cursor.close();

                    return hasKey;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(cursor!=null &&!cursor.isClosed())
                    cursor.close();
            }
            return false;

        }
    }
    /**
     * Returns the smallest TIME_STAMP when isBeginning is true and the largest otherwise, or -1
     * when the table is empty or the query fails. Example: with stamps 100, 250 and 900, true
     * returns 100 and false returns 900.
     */
    public int getTimeStampEdge(boolean isBeginning)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            int edge = -1;
            try {
                cursor = openDatabase().rawQuery
                        ("SELECT TIME_STAMP FROM DIARY ORDER BY TIME_STAMP" + (isBeginning ? " ASC ":" DESC ") + " LIMIT 1", null);

                if(cursor.moveToFirst())
                    edge = cursor.getInt(0);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
            if(cursor!=null &&!cursor.isClosed())
                cursor.close();
            }
            return edge;
        }
    }

    /**
     * Returns up to count of the newest posts by TIME_STAMP. The result is an empty list when the
     * table is empty and null when the query or a row conversion throws. count is appended into
     * the SQL text, and in SQLite a negative LIMIT means no limit.
     */
    public List<Post> getRecentPosts(int count)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> recentPost = new ArrayList<>();
            try {
                cursor = openDatabase().rawQuery
                        ("SELECT * FROM DIARY ORDER BY TIME_STAMP DESC  LIMIT " + count, null);
                // Unlike most list queries here, this one leaves hashTagList and
                // memoryCategoryName as cursorToPost left them.
                if (cursor.moveToFirst()) {
                    do {
                        Post post = cursorToPost(cursor);
                        recentPost.add(post);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally {
                if(cursor!=null &&!cursor.isClosed())
                    cursor.close();
            }
            return recentPost;
        }
    }
    /**
     * Both plan queries hand the call to the LikePostDao held in eventTable and return its result
     * unchanged, only adding the class lock around it.
     */
    public List<DiaryItem> getPlanList(int year)
    {
        synchronized (DiaryDatabase.class)
        {
            return eventTable.getLatest(year);
        }
    }
    public List<DiaryItem> getPlanPage(int time, int limit)
    {
        synchronized (DiaryDatabase.class)
        {
            return  eventTable.getBefore(time, limit);
        }
    }

    /**
     * Returns the highest DB_INDEX, or -1 when the table is empty or the query fails. Example:
     * with rows indexed 3, 7 and 5 it returns 7.
     */
    public int getLastDbIndex()
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            int dbIndex = -1;
            try {
                cursor = openDatabase().rawQuery("SELECT DB_INDEX FROM DIARY ORDER BY DB_INDEX DESC LIMIT 1", null);
                if (cursor.moveToFirst()) {
                    dbIndex = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return dbIndex;
        }
    }
    /**
     * Returns posts with at least one image URL, optionally limited to one memory category,
     * ordered by TIME_STAMP in the requested direction. Each post appears once, with its hashtags
     * loaded but no category name filled in. The category id is appended into the SQL text.
     */
    public List<Post> getPostsWithImages(boolean isAscending, MemoryCategory category)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query;
            if(category==null)
            {
                query = "SELECT * FROM DIARY WHERE IMAGE_URL IS NOT NULL  ORDER BY TIME_STAMP"
                        + (isAscending?" ASC ":" DESC ");
            }
            else
            {
                query = "SELECT * FROM DIARY WHERE IMAGE_URL IS NOT NULL  AND MEMORY_CATEGORY_ID = " + category.getId()
                        + " ORDER BY TIME_STAMP"
                        + (isAscending?" ASC ":" DESC ");
            }
            try {
                cursor = openDatabase().rawQuery(query,null);

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        // This check drops rows whose IMAGE_URL is the empty string, which the IS
                        // NOT NULL filter lets through.
                        if(diary.imageUrlList.size()!=0) {
                            diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                            diaries.add(diary);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Expands posts into one entry per media paragraph. Each post that has image URLs is cloned
     * once for every paragraph record whose url is IMAGE, GIF or VIDEO. Example: records IMAGE x,
     * TEXT and VIDEO y yield two entries, with imageUrl x and imageUrl y. A post that has image
     * URLs but no such records yields no entry.
     */
    public List<Post> getImagePosts(boolean isAscending, MemoryCategory category)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            if(category==null)
            {
                query = "SELECT * FROM DIARY WHERE IMAGE_URL IS NOT NULL  ORDER BY TIME_STAMP"
                        + (isAscending?" ASC ":" DESC ");
            }
            else
            {
                query = "SELECT * FROM DIARY WHERE IMAGE_URL IS NOT NULL  AND MEMORY_CATEGORY_ID = " + category.getId()
                        + " ORDER BY TIME_STAMP"
                        + (isAscending?" ASC ":" DESC ");
            }
            try {
                cursor = openDatabase().rawQuery(query,null);

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);

                        if(diary.imageUrlList.size()!=0) {

                            diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);

                            // An id of -1 marks a post with no category; clearCategoryFromPosts
                            // writes -1 when a category is deleted. For -1 the name is left as
                            // Post set it. An id with no matching category gets an empty name.
                            if(diary.memoryCategoryId!=-1)
                            {
                                MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                                if(memoryCategory!=null)
                                {
                                    diary.memoryCategoryName = memoryCategory.getName();
                                }
                                else
                                {
                                    diary.memoryCategoryName = "";
                                }
                            }

                            for(SyncRecord record : diary.paragraphInfoList)
                            {
                                // In this check the record's url field carries the media kind and
                                // its label carries the address copied into imageUrl. Records of
                                // any other kind contribute no entry.
                                if(record.url.equals("IMAGE")||record.url.equals("GIF")||record.url.equals("VIDEO")) {
                                    // Each media record gets its own clone, so each entry can hold
                                    // a different imageUrl while sharing the post's other fields
                                    // as cloned.
                                    Post diaryItem = diary.clone();
                                    diaryItem.imageUrl = record.label;
                                    diaries.add(diaryItem);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Applies the same per-media expansion as getImagePosts, limited to posts whose body or title
     * contains the keyword, with ASCII case ignored. The keyword is bound as a parameter, but %
     * and _ inside it still act as LIKE wildcards, so "a_c" also matches "abc".
     */
    public List<Post> searchImagePosts(boolean isAscending, String searchKeyWord)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query = "SELECT * FROM DIARY WHERE IMAGE_URL IS NOT NULL  AND (BODY LIKE ? COLLATE NOCASE  OR DIARY_TITLE LIKE ? COLLATE NOCASE ) ORDER BY TIME_STAMP"
                    + ((isAscending)? " ASC ":" DESC ");
            // There is no empty-keyword check here. An empty keyword gives the pattern "%%", which
            // matches every row whose body or title is not NULL. A null keyword becomes the
            // pattern "%null%" through string concatenation.
            String pattern = "%" + searchKeyWord + "%";
            try {
                cursor = openDatabase().rawQuery(query, new String[]{pattern, pattern});

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);

                        //이미지 있는 문단만 가져오자

                        if(diary.imageUrlList.size()!=0) {

                            // searchKeyWord is set before cloning, so each media entry is cloned
                            // from a post that already carries it.
                            diary.searchKeyWord = searchKeyWord;
                            diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);

                            if(diary.memoryCategoryId!=-1)
                            {
                                MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                                if(memoryCategory!=null)
                                {
                                    diary.memoryCategoryName = memoryCategory.getName();
                                }
                                else
                                {
                                    diary.memoryCategoryName = "";
                                }
                            }

                            for(SyncRecord record : diary.paragraphInfoList)
                            {
                                if(record.url.equals("IMAGE")||record.url.equals("GIF")||record.url.equals("VIDEO")) {
                                    Post diaryItem = diary.clone();
                                    diaryItem.imageUrl = record.label;
                                    diaries.add(diaryItem);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }

    /**
     * Returns posts in the given year and month whose mood index appears in any of the three emoji
     * slots; the older EMOJI_INDEX column is not consulted. Example: a post with NEW_EMOJI_INDEX 2
     * and THIRD_EMOJI_INDEX 4 matches moodIndex 4. There is no ORDER BY, so rows come in SQLite's
     * own order.
     */
    public List<Post> getPostsByEmojiMonth(int moodIndex, int year, int month)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();

            try {
                // The parentheses keep the three OR tests grouped, so the YEAR and MONTH
                // conditions apply to every match. The numbers are appended into the SQL text as
                // literals.
                String query = "SELECT * FROM DIARY WHERE ( NEW_EMOJI_INDEX = " + moodIndex
                        + " OR SECOND_EMOJI_INDEX = " + moodIndex
                        + " OR THIRD_EMOJI_INDEX = " + moodIndex
                        + ") AND YEAR = " + year + " AND MONTH = " + month;
                cursor = openDatabase().rawQuery(query, null);

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }

    /**
     * Pages by TIME_STAMP. Ascending returns up to itemCount posts strictly newer than offset, and
     * descending returns posts strictly older. Example: descending with offset 5000 and itemCount
     * 20 runs TIME_STAMP < 5000 ORDER BY TIME_STAMP DESC LIMIT 20, and the last returned post's
     * stamp is the next offset. Posts with exactly the offset stamp are excluded.
     */
    public List<Post> getPostsAfter(int offset,int itemCount, boolean isAscending)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE TIME_STAMP" + ((isAscending)?" > ":" < ") + offset + " ORDER BY TIME_STAMP" + ((isAscending)?" ASC ":" DESC ")+ " LIMIT " + itemCount;

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }

    /**
     * Returns posts with begin < TIME_STAMP < end, excluding both ends. isReversed true sorts
     * ascending and false sorts descending. Example: begin 100 and end 200 return integer stamps
     * 101 through 199. Hashtags are not loaded.
     */
    public List<Post> getPostsBetween(int begin, int end, boolean isReversed)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE TIME_STAMP > " + begin + " AND TIME_STAMP < " + end + " ORDER BY TIME_STAMP" + ((isReversed)?" ASC ":" DESC ");

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }

    /**
     * Matches on the stored YEAR, MONTH and DAY columns rather than on TIME_STAMP, newest first,
     * and loads hashtags and category names.
     */
    public List<Post> getPostsByDate(int year, int month, int day)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                // Rows with IS_HIDE_DATE equal to 1 are left out. Rows whose IS_HIDE_DATE is NULL
                // also fail the != test under SQL comparison rules, so they are left out too.
                query = "SELECT * FROM DIARY WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day
                        + " AND IS_HIDE_DATE != 1  ORDER BY TIME_STAMP DESC ";

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Returns the posts assigned to one category, newest first. getId is called inside the try
     * block, so a null category is caught there and the method returns null.
     */
    public List<Post> getPostsByCategory(MemoryCategory memoryCategory)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE MEMORY_CATEGORY_ID = " + memoryCategory.getId() + " ORDER BY TIME_STAMP DESC ";
                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory_tmp = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory_tmp!=null)
                            {
                                diary.memoryCategoryName = memoryCategory_tmp.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Selects pinned posts in SQLite's own order. setPinned writes this column as 1 or 0.
     */
    public List<Post> getPinnedPosts()
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE IS_PIN = '1'";

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Posts whose diary alarm (DIARY_ALARM_TIME, in seconds) lies after the given second.
     */
    public List<Post> getPostsWithAlarmAfter(long seconds)
    {
        synchronized (DiaryDatabase.class)
        {
            List<Post> diaries = new ArrayList<>();
            // try-with-resources closes the cursor, but there is no catch block. A query or
            // conversion failure therefore propagates to the caller instead of producing null, and
            // hashtags and category names are not loaded.
            try (Cursor cursor = openDatabase().rawQuery("SELECT * FROM DIARY WHERE DIARY_ALARM_TIME > ?",
                    new String[]{Long.toString(seconds)})) {
                // moveToNext starts from before the first row, so an empty cursor simply produces
                // an empty list.
                while (cursor.moveToNext()) {
                    diaries.add(cursorToPost(cursor));
                }
            }
            return diaries;
        }
    }
    /**
     * A STARRED_TIME of 0 or less counts as not starred; setStarredTime writes this column. The
     * order is SQLite's own.
     */
    public List<Post> getStarredPosts()
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE STARRED_TIME > 0 ";

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * The SQL filter excludes NULL place names, and the isEmpty check that follows also drops rows
     * whose PLACE_NAME is the empty string.
     */
    public List<Post> getPlacePosts()
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE PLACE_NAME IS NOT NULL ";

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        if(!TextUtils.isEmpty(diary.placeName))
                        {
                            diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                            if(diary.memoryCategoryId!=-1)
                            {
                                MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                                if(memoryCategory!=null)
                                {
                                    diary.memoryCategoryName = memoryCategory.getName();
                                }
                                else
                                {
                                    diary.memoryCategoryName = "";
                                }
                            }
                            diaries.add(diary);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }

    /**
     * Matches month and day across all years, newest first, leaving out hidden-date and NULL
     * hide-flag rows in the same way as getPostsByDate. Hashtags are not loaded.
     */
    public List<Post> getPostsByMonthDay(int month, int day)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE MONTH = " + month + " AND DAY = " + day
                        + " AND IS_HIDE_DATE != 1  ORDER BY TIME_STAMP DESC ";

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Returns the posts in one month, oldest first, excluding hidden dates. Hashtags are not
     * loaded, but category names are.
     */
    public List<Post> getPostsByMonth(int year, int month)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();
            String query ="";
            try {
                query = "SELECT * FROM DIARY WHERE " +
                        "YEAR = " + year + " AND " +
                        "MONTH = " + month + " AND " +
                        "IS_HIDE_DATE != 1 " +
                        " ORDER BY TIME_STAMP ASC ";

                cursor = openDatabase().rawQuery(query,null);
                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * getPostsByKeys takes the same class lock again. Java monitors are reentrant, so the nested
     * lock does not block. The method returns null if the hashtag lookup or the post fetch fails.
     */
    public List<Post> getPostsByHashTag(String hashTagKey)
    {
        synchronized (DiaryDatabase.class)
        {
            try
            {
                return getPostsByKeys(hashTagTable.getDiaryKeysByHashTagName(hashTagKey));
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    /**
     * The methods from here to deleteTheme hand each call to the NotificationDao held in
     * themeTable. Their names differ from the DAO calls they make; clearThemeCache, for instance,
     * calls markAllRead. Read the call to see what each one does.
     */
    public boolean addTheme(Notification topic)
    {
        synchronized (DiaryDatabase.class)
        {
            return themeTable.insert(topic);
        }
    }
    public List<Notification> getThemes()
    {
        synchronized (DiaryDatabase.class)
        {
            return themeTable.getAll();
        }
    }
    /**
     * Counts rows in DIARY. Returns 0 on failure.
     */
    public  int getPostCount()
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = openDatabase().rawQuery("SELECT COUNT (*) FROM DIARY",null);
                // COUNT always yields exactly one row, so an empty table still reads 0 from that
                // row here.
                if (cursor != null && (cursor.getCount() != 0)) {
                    cursor.moveToNext();
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return count;
        }
    }
    public  int getThemeCount()
    {
        synchronized (DiaryDatabase.class)
        {
            return themeTable.getUnreadCount();
        }
    }
    public void clearThemeTable()
    {
        synchronized (DiaryDatabase.class)
        {
            themeTable.deleteAll();
        }
    }
    public void clearThemeCache()
    {
        synchronized (DiaryDatabase.class)
        {
            themeTable.markAllRead();
        }
    }
    public void updateTheme(NotificationType type)
    {
        synchronized (DiaryDatabase.class)
        {
            themeTable.markReadByType(type);
        }
    }
    public void deleteThemeByKey(String diaryKey)
    {
        synchronized (DiaryDatabase.class)
        {
            themeTable.markReadByPostKey(diaryKey);
        }
    }
    public void deleteTheme( int id)
    {
        synchronized (DiaryDatabase.class)
        {
            themeTable.deleteById(id);
        }
    }
    /**
     * Returns every post newest first, with hashtags and category names loaded. This is the only
     * DIARY query here that also passes its failure to ErrorReporter before returning null.
     */
    public List<Post> getAllPostsDesc()
    {
        synchronized (DiaryDatabase.class)
        {
            List<Post> resultList = new ArrayList<>();

            Cursor cursor =null;

            try
            {
                String query = "SELECT * FROM DIARY ORDER BY TIME_STAMP DESC ";
                cursor = openDatabase().rawQuery(query, null);

                if(cursor.moveToFirst())
                {
                    do
                    {
                        Post post = cursorToPost(cursor);
                        post.hashTagList = hashTagTable.getHashTagNamesForDiary(post.key);
                        if(post.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(post.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                post.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                post.memoryCategoryName = "";
                            }
                        }
                        resultList.add(post);
                    }while (cursor.moveToNext());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                ErrorReporter.report(e);
                return null;
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            return resultList;
        }
    }
    /**
     * The index is appended into the SQL text. If several rows share it, the loop overwrites post
     * each time and the last row wins. The result is null when no row matches or when the query
     * throws.
     */
    public Post getPostByIndex(int dbIndex)
    {
        synchronized (DiaryDatabase.class)
        {
            Post post = null;
            Cursor cursor = null;
            try
            {
                String query = "SELECT * FROM DIARY WHERE DB_INDEX=" + dbIndex;
                cursor = openDatabase().rawQuery(query, null);

                if(cursor.moveToFirst())
                {
                    do
                    {
                        post = cursorToPost(cursor);
                        post.hashTagList = hashTagTable.getHashTagNamesForDiary(post.key);
                        if(post.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(post.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                post.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                post.memoryCategoryName = "";
                            }
                        }
                    }while (cursor.moveToNext());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            return post;
        }
    }
    /**
     * The key is bound as a parameter. If several rows share a key, the last one read is returned;
     * the result is null when none matches or on failure.
     */
    public Post getPostByKey(String key)
    {
        synchronized (DiaryDatabase.class)
        {
            Post post = null;
            Cursor cursor = null;
            try
            {
                String query = "SELECT * FROM DIARY WHERE FB_KEY = ?";
                cursor = openDatabase().rawQuery(query, new String[]{key});

                if(cursor.moveToFirst())
                {
                    do
                    {
                        post = cursorToPost(cursor);
                        post.hashTagList = hashTagTable.getHashTagNamesForDiary(post.key);
                        if(post.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(post.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                post.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                post.memoryCategoryName = "";
                            }
                        }
                    }while (cursor.moveToNext());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            return post;
        }
    }
    /**
     * Returns posts in the order of postKeys, running one query per key. A key with no row adds
     * nothing, and a repeated key adds the post again. An empty key list gives an empty result,
     * and a null list throws inside the try, which makes the method return null.
     */
    public List<Post> getPostsByKeys(List<String> postKeys)
    {
        synchronized (DiaryDatabase.class)
        {

            List<Post> resultList = new ArrayList<>();

            Cursor cursor = null;
            SQLiteDatabase db = null;

            try {
                db = openDatabase();
                // All per-key queries run inside one transaction on the shared connection, and it
                // is marked successful only if the loop completes. These are reads, so ending the
                // transaction without success after an exception changes no data.
                db.beginTransaction();
                cursor = null;

                for (String key : postKeys) {
                    // The previous key's cursor is closed before the next query is issued; the
                    // finally block closes the last one.
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                    cursor = db.rawQuery("SELECT * FROM DIARY WHERE FB_KEY = ?", new String[]{key});

                    if (cursor.moveToFirst()) {
                        do {
                            Post diary = cursorToPost(cursor);
                            diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                            if(diary.memoryCategoryId!=-1)
                            {
                                MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                                if(memoryCategory!=null)
                                {
                                    diary.memoryCategoryName = memoryCategory.getName();
                                }
                                else
                                {
                                    diary.memoryCategoryName = "";
                                }
                            }
                            resultList.add(diary);
                        } while (cursor.moveToNext());
                    }
                }
                db.setTransactionSuccessful();

            } catch (Exception e)
            {
                e.printStackTrace();
                return  null;
            }
            finally {
                if(cursor!=null &&!cursor.isClosed())
                    cursor.close();
                if(db!=null && db.inTransaction())
                    db.endTransaction();
            }
            return resultList;
        }
    }
    /**
     * A null or empty keyword returns an empty list before any query runs. The other searches have
     * no such check. Matches are case-insensitive for ASCII only, % and _ in the keyword act as
     * wildcards, and results are unordered.
     */
    public List<Post> searchPosts(String searchKeyWord)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();

            if (TextUtils.isEmpty(searchKeyWord)) {
                return diaries;
            }

            String query = "SELECT * FROM DIARY WHERE BODY LIKE ? COLLATE NOCASE  OR DIARY_TITLE LIKE ? COLLATE NOCASE";
            String pattern = "%" + searchKeyWord + "%";
            try {
                cursor = openDatabase().rawQuery(query, new String[]{pattern, pattern});

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.searchKeyWord = searchKeyWord;
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Applies the same body-or-title match as searchPosts, limited to one category id, which is
     * appended into the SQL text. There is no empty check, so a null keyword searches for the text
     * "null".
     */
    public List<Post> searchPostsByCategory(String searchKeyWord, int categoryId) {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();

            String query;

            query = "SELECT * FROM DIARY WHERE (BODY LIKE ? COLLATE NOCASE  OR DIARY_TITLE LIKE ? COLLATE NOCASE ) AND (MEMORY_CATEGORY_ID = "
                    + categoryId
                    + ")";
            String pattern = "%" + searchKeyWord + "%";

            try {
                cursor = openDatabase().rawQuery(query, new String[]{pattern, pattern});

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.searchKeyWord = searchKeyWord;
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Requires a keyword match in body or title and the mood index in any of the three emoji
     * slots. The parentheses keep those two conditions separate.
     */
    public List<Post> searchPostsByEmoji(String searchKeyWord, int moodIndex)
    {
        synchronized (DiaryDatabase.class)
        {
            Cursor cursor = null;
            List<Post> diaries = new ArrayList<>();

            String query;

            query = "SELECT * FROM DIARY WHERE (BODY LIKE ? COLLATE NOCASE  OR DIARY_TITLE LIKE ? COLLATE NOCASE ) AND ("
                    + "NEW_EMOJI_INDEX = " + moodIndex + " OR SECOND_EMOJI_INDEX = " + moodIndex + " OR THIRD_EMOJI_INDEX = " + moodIndex
                    + ")";
            String pattern = "%" + searchKeyWord + "%";

            try {
                cursor = openDatabase().rawQuery(query, new String[]{pattern, pattern});

                if (cursor.moveToFirst()) {
                    do {
                        Post diary = cursorToPost(cursor);
                        diary.searchKeyWord = searchKeyWord;
                        diary.hashTagList = hashTagTable.getHashTagNamesForDiary(diary.key);
                        if(diary.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(diary.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                diary.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                diary.memoryCategoryName = "";
                            }
                        }
                        diaries.add(diary);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return diaries;
        }
    }
    /**
     * Returns every post in SQLite's own order, with hashtags and category names loaded. It
     * returns null on failure.
     */
    public List<Post> getAllPosts()
    {
        synchronized (DiaryDatabase.class)
        {
            List<Post> resultList = new ArrayList<>();

            Cursor res =null;

            try
            {
                String query = "SELECT * FROM DIARY";

                res = openDatabase().rawQuery(query, null);

                if(res.moveToFirst())
                {
                    do
                    {
                        Post post = cursorToPost(res);
                        post.hashTagList = hashTagTable.getHashTagNamesForDiary(post.key);
                        if(post.memoryCategoryId!=-1)
                        {
                            MemoryCategory memoryCategory = memoryCategoryTable.getById(post.memoryCategoryId);
                            if(memoryCategory!=null)
                            {
                                post.memoryCategoryName = memoryCategory.getName();
                            }
                            else
                            {
                                post.memoryCategoryName = "";
                            }
                        }
                        resultList.add(post);
                    }while (res.moveToNext());
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally {
                if (res != null && !res.isClosed())
                    res.close();
            }

            return resultList;
        }
    }
    /**
     * Deletes the row matching post.key, then that key's hashtags. It returns true even if no row
     * matched. If the hashtag delete throws after the row is gone, it returns false.
     */
    public boolean deletePost(Post post)
    {
        synchronized (DiaryDatabase.class)
        {
            try {
                openDatabase().execSQL("DELETE   FROM DIARY  WHERE FB_KEY = ?", new Object[]{post.key});
                hashTagTable.deleteDiaryHashTags(post.key);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    // Closes and deletes the database file; the next getInstance() creates a new one
    public void deleteDatabase()
    {
        synchronized (DiaryDatabase.class)
        {
            // openDatabase opens the connection first if it was never opened, so there is always a
            // connection here to close before the file is deleted.
            SQLiteClosable closable = openDatabase();
            try {
                closable.close();
                context.deleteDatabase("Diary.db");
                // Only the cached singleton is dropped. This object's fields, including database
                // and the DAOs, are left as they were.
                instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //스티커
    public ArrayList<Sticker> getStickers()
    {
        synchronized (DiaryDatabase.class)
        {
            return stickerPackTable.getDefaultStickers();
        }
    }
    public ArrayList<Sticker> getStickersByPack(int categoryId)
    {
        synchronized (DiaryDatabase.class)
        {
            return stickerPackTable.getStickersByCategory(categoryId);
        }
    }
    public boolean saveStickers(ArrayList<Sticker> array)
    {
        synchronized (DiaryDatabase.class)
        {
            return stickerPackTable.insertStickers(array);
        }
    }
    public void clearStickers()
    {
        synchronized (DiaryDatabase.class)
        {
            stickerPackTable.deleteAll();
        }
    }
    /**
     * Layouts are read from and saved to the EmojiSettingDao held in layoutTable. saveLayouts
     * passes the list through as given.
     */
    public List<EmojiSetting> getLayouts()
    {
        synchronized (DiaryDatabase.class)
        {
            return layoutTable.getAllEmojiSettings();
        }
    }
    public void saveLayouts(List<EmojiSetting> layoutArray)
    {
        synchronized (DiaryDatabase.class)
        {
            layoutTable.saveEmojiSettings(layoutArray);
        }
    }
    /**
     * The anniversary methods from here to getEventRange wrap HolidayDao calls under the class
     * lock and return each result unchanged. getAnniversaryRange and getEventRange pass their
     * bounds to different DAO methods.
     */
    public boolean removeAnniversaryOnDate(Config data)
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.deleteHolidayByDate(data);
        }
    }
    public  boolean saveAnniversaries(List<Config> anniversaries)
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.insertHolidays(anniversaries);
        }
    }
    public boolean removeAnniversary(Config data)
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.deleteHolidayByMonthDay(data);
        }
    }
    public List<Config> getAnniversaries()
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.getAlarmHolidays();
        }
    }
    public Config getAnniversaryOn(int year, int month, int day)
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.getHoliday(year, month, day);
        }
    }
    public int getAnniversaryCount()
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.getHolidayCount();
        }
    }
    public List<Config> getAnniversaryRange(int begin, int end)
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.getHolidaysByMonthDay(begin, end);
        }
    }
    public List<Config> getEventRange(int begin, int end)
    {
        synchronized (DiaryDatabase.class)
        {
            return anniversaryTable.getHolidaysByMonth(begin, end);
        }
    }
    /**
     * The plan-item methods add, delete and look up DiaryItem records through the LikePostDao in
     * eventTable, keyed by the given string.
     */
    public boolean addPlanItem(DiaryItem userEvent) {
        synchronized (DiaryDatabase.class)
        {
            return eventTable.insert(userEvent);
        }
    }
    public boolean deletePlanItem(String key)
    {
        synchronized (DiaryDatabase.class)
        {
            return eventTable.deleteById(key);
        }
    }
    public boolean containsPlan(String key)
    {
        synchronized (DiaryDatabase.class)
        {
            return eventTable.exists(key);
        }
    }

    /**
     * This method and getHashTagsByIndex catch DAO exceptions and return null. The other hashtag
     * wrappers let exceptions reach the caller.
     */
    public List<HashtagRange> getHashTagList(int categoryId)
    {
        synchronized (DiaryDatabase.class)
        {
            try {
                return hashTagTable.getTopHashTags(categoryId);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    public void deleteHashTagsByKey(String key)
    {
        synchronized (DiaryDatabase.class)
        {
            hashTagTable.deleteRecentHashTag(key);
        }
    }
    public List<HashtagCount> getHashTagGroups(int hashTagCumulativeCount)
    {
        synchronized (DiaryDatabase.class)
        {
            return hashTagTable.getRecentHashTags(hashTagCumulativeCount);
        }
    }
    public List<HashtagRange> getHashTagsByIndex(int pageIndex)
    {
        synchronized (DiaryDatabase.class)
        {
            try {
                return hashTagTable.getHashTagsOrderedByName(pageIndex);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    public List<HashtagRange> getHashTagsByKey(String key)
    {
        synchronized (DiaryDatabase.class)
        {
            return hashTagTable.searchHashTags(key);
        }
    }
    /**
     * Returns themeTable.getLastIndex from the NotificationDao; DIARY is not consulted.
     */
    public int getLastPostCount()
    {
        synchronized (DiaryDatabase.class)
        {
           return  themeTable.getLastIndex();
        }
    }
    /**
     * The methods from here to saveEmoji wrap ScheduleDao calls on emojiTable. The DAO method each
     * one calls is the one written in its body, whatever the wrapper is named.
     */
    public boolean containsEmoji(int moodIndex)
    {
        synchronized (DiaryDatabase.class)
        {
            return emojiTable.deleteSchedule(moodIndex);
        }
    }
    public List<Schedule> getEmojis()
    {
        synchronized (DiaryDatabase.class)
        {
            return emojiTable.getAlarmSchedules();
        }
    }
    public Schedule getEmojiItem(int emojiIndex)
    {
        synchronized (DiaryDatabase.class)
        {
            return emojiTable.findById(emojiIndex);
        }
    }
    public int countEmojiUses(int moodCategory)
    {
        synchronized (DiaryDatabase.class)
        {
            return emojiTable.findIdByStartTime(moodCategory);
        }
    }
    public ArrayList<Schedule> getEmojisByCategory(int moodCategory)
    {
        synchronized (DiaryDatabase.class){
            return emojiTable.getSchedulesOnDate(moodCategory);
        }
    }
    public ArrayList<Schedule> getEmojisInRange(int begin, int end)
    {
        synchronized (DiaryDatabase.class)
        {
            return emojiTable.getSchedulesBetween(begin, end);
        }
    }
    public void updateEmoji(Schedule schedule)
    {
        synchronized (DiaryDatabase.class){
            emojiTable.replaceSchedule(schedule);
        }
    }
    public void saveEmoji(Schedule schedule)
    {
        synchronized (DiaryDatabase.class){
            emojiTable.insertSchedule(schedule);
        }
    }

    /**
     * The count is appended into the SQL as a literal while the key is bound. The method returns
     * true whenever execSQL does not throw, even if no row matched.
     */
    public boolean setLikeCount(String key, int likeCount) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET LIKE_COUNT = " + likeCount + " WHERE FB_KEY = ?", new Object[]{key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }

    /**
     * Overwrites DIARY_READ_COUNT for the row with this key, using the same error handling as
     * setLikeCount.
     */
    public boolean setReadCount(String key, int count) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET DIARY_READ_COUNT = " + count + " WHERE FB_KEY = ?", new Object[]{key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    /**
     * Overwrites COMMENT_COUNT for the row with this key, using the same error handling as
     * setLikeCount.
     */
    public boolean setCommentCount(String key, int count) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET COMMENT_COUNT = " + count + " WHERE FB_KEY = ?", new Object[]{key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    /**
     * Writes post.starredTime. getStarredPosts treats any value above 0 as starred, so writing 0
     * unstars the post.
     */
    public boolean setStarredTime(Post post) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET STARRED_TIME = " + post.starredTime + " WHERE FB_KEY = ?", new Object[]{post.key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    /**
     * The unquoted 1 or 0 is an integer literal in SQL, which matches how ContentValues stores
     * booleans, so cursorToPost's comparison with "1" reads it correctly.
     */
    public boolean setSubscriberOnly(String key, boolean isOnlySubscriber) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET IS_SUBSCRIBER_ONLY = " + (isOnlySubscriber?"1":"0")
                        + " WHERE FB_KEY = ?", new Object[]{key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    public boolean setBlockComment(String key, boolean isBlockComment) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET IS_BLOCK_COMMENT = " + (isBlockComment?"1":"0")
                        + " WHERE FB_KEY = ?", new Object[]{key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    /**
     * Both flags are set in a single UPDATE, so privacy and subscriber-only change together or not
     * at all.
     */
    public boolean setPrivacy(Post post) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET IS_PRIVATE = " + (post.isPrivate?"1":"0") + ",IS_SUBSCRIBER_ONLY = "+ (post.isShowSubscribeOnly?"1":"0")
                        + " WHERE FB_KEY = ?", new Object[]{post.key});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return true;
        }
    }
    /**
     * Unlike the other setters this returns nothing. A failure is only printed, so callers cannot
     * tell whether the pin changed.
     */
    public void setPinned(String key, boolean isPin) {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET IS_PIN = " + (isPin?"1":"0")
                         + " WHERE FB_KEY = ?", new Object[]{key});
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
        }
    }
    /**
     * The category row is deleted first, then every post that pointed at it is reset to -1.
     * clearCategoryFromPosts re-enters the same lock, which Java allows.
     */
    public void deleteMemoryCategory(MemoryCategory memoryCategory)
    {
        synchronized (DiaryDatabase.class) {
            memoryCategoryTable.delete(memoryCategory);
            clearCategoryFromPosts(memoryCategory);
        }
    }
    public MemoryCategory getMemoryCategory(int id)
    {
        synchronized (DiaryDatabase.class) {
            return memoryCategoryTable.getById(id);
        }
    }
    public ArrayList<MemoryCategory> getMemoryCategories()
    {
        synchronized (DiaryDatabase.class) {
            return memoryCategoryTable.getAll();
        }
    }
    public ArrayList<MemoryCategory> getMemoryCategoriesByName(String searchKeyWord)
    {
        synchronized (DiaryDatabase.class) {
            return memoryCategoryTable.searchByName(searchKeyWord);
        }
    }
    /**
     * COUNT always returns one row. Passing -1 counts the posts that have no category.
     */
    public int countByCategory(int categoryId)
    {
        synchronized (DiaryDatabase.class) {

            Cursor cursor = null;
            int count = 0;
            try {
                cursor = openDatabase().rawQuery("SELECT COUNT (*) FROM DIARY WHERE MEMORY_CATEGORY_ID = " + categoryId,null);
                if (cursor != null && (cursor.getCount() != 0)) {
                    cursor.moveToNext();
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return count;
        }
    }
    /**
     * Each post is counted once even when the index fills more than one slot. Example: a post with
     * NEW_EMOJI_INDEX 3 and SECOND_EMOJI_INDEX 3 adds 1 for moodIndex 3.
     */
    public int countByEmoji(int moodIndex)
    {
        synchronized (DiaryDatabase.class) {

            Cursor cursor = null;
            int count = 0;
            try {
                cursor = openDatabase().rawQuery("SELECT COUNT (*) FROM DIARY WHERE NEW_EMOJI_INDEX = " + moodIndex
                        + " OR SECOND_EMOJI_INDEX = " + moodIndex
                        + " OR THIRD_EMOJI_INDEX = " + moodIndex,null);
                if (cursor != null && (cursor.getCount() != 0)) {
                    cursor.moveToNext();
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return count;
        }
    }
    public int countByEmojiMonth(int moodIndex, int year,int month)
    {
        synchronized (DiaryDatabase.class) {

            Cursor cursor = null;
            int count = 0;
            try {
                // Without the parentheses around the OR tests, AND would bind tighter and the year
                // and month filter would apply only to the third slot.
                cursor = openDatabase().rawQuery("SELECT COUNT (*) FROM DIARY WHERE (NEW_EMOJI_INDEX = " + moodIndex
                        + " OR SECOND_EMOJI_INDEX = " + moodIndex
                        + " OR THIRD_EMOJI_INDEX = " + moodIndex + " ) "
                        + " AND YEAR = " + year
                        + " AND MONTH = " + month
                        ,null);
                if (cursor != null && (cursor.getCount() != 0)) {
                    cursor.moveToNext();
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return count;
        }
    }
    /**
     * Resets every post in the category to -1, the value the queries here treat as uncategorized.
     * Errors are only printed.
     */
    public void clearCategoryFromPosts(MemoryCategory memoryCategory)
    {
        synchronized (DiaryDatabase.class) {
            try {
                openDatabase().execSQL("UPDATE DIARY  SET MEMORY_CATEGORY_ID = -1 WHERE MEMORY_CATEGORY_ID=" + memoryCategory.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true as soon as execSQL returns; the finally block still runs before that return. It
     * returns false only when the update throws, and a key matching no row still gives true.
     */
    public boolean setMemoryCategoryId(String diaryKey, int categoryId)
    {
        synchronized (DiaryDatabase.class) {
            SQLiteDatabase db = openDatabase();
            try {
                db = openDatabase();
                db.execSQL("UPDATE DIARY  SET MEMORY_CATEGORY_ID = " + categoryId  + " WHERE FB_KEY = ?", new Object[]{diaryKey});
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
            return false;
        }
    }
    /**
     * Delegates to MemoryCategoryDao.save, then returns without a result, so callers cannot tell
     * whether the save succeeded.
     */
    public void updateMemoryCategory(MemoryCategory memoryCategory)
    {
        synchronized (DiaryDatabase.class)
        {
            memoryCategoryTable.save(memoryCategory);
        }
    }
    /**
     * This method is not wrapped in the class lock. It builds a new helper and assigns its
     * writable connection directly to database, so the following openDatabase calls return that
     * connection and every DAO is rebuilt with it, since each DAO receives its connection at
     * construction.
     */
    public void reopenTables()
    {
        dbHelper = new DiaryDbHelper(context);
        database = dbHelper.getWritableDatabase();

        hashTagTable = new HashTagDao(openDatabase());
        themeTable = new NotificationDao(openDatabase());
        planTable = new DatabaseHolder(openDatabase());
        eventTable = new LikePostDao(openDatabase());
        anniversaryTable = new HolidayDao(openDatabase());
        layoutTable = new EmojiSettingDao(openDatabase());
        memoryCategoryTable = new MemoryCategoryDao(openDatabase());
        stickerPackTable = new StickerDao(openDatabase());
        emojiTable = new ScheduleDao(openDatabase());
    }
}
