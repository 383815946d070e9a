/*
 * Creates and upgrades the app's local SQLite database: onCreate builds every table at the current
 * schema in one pass, while onUpgrade moves an existing file forward through a chain of version
 * steps. The steps are separate if blocks on oldVersion, not else-if, so a file from any older
 * version runs every later step in ascending order, and later steps rely on tables and columns
 * added by earlier ones. The private helpers seed default rows or rewrite diary rows, and they run
 * only from onCreate or onUpgrade on the handle passed in. Each schema change needs both a new
 * upgrade block and the same change in onCreate.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;

import app.memory.MemoryCategory;
import app.post.EmojiType;
import diary.DiaryItem;
import diary.DiaryType;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper compares the version stored in the file with DATABASE_VERSION on the first
 * getWritableDatabase or getReadableDatabase call, and calls onCreate, onUpgrade or onDowngrade to
 * match.
 */
public class DiaryDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes the next open call onUpgrade with the old stored number, so every bump
     * needs a matching "oldVersion < N" block and an updated onCreate; 39 is the bound of the last
     * upgrade step.
     */
    private static final int DATABASE_VERSION = 39;
    private static final String DATABASE_NAME = "Diary.db";
    /**
     * Used only for the toast in onDowngrade; the seeding helpers take their strings and colors
     * from the application context instead.
     */
    private final Context mContext;

    public DiaryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    // Marks every emoji from EMOJI_50 onwards as hidden
    private void seedEmojiSettings(SQLiteDatabase sdb) {
        List<EmojiSetting> settings = new ArrayList<>();
        // Once set, the flag is never reset, so the result follows EmojiType declaration order:
        // every constant from the first one that shares EMOJI_50's code through the last gets a
        // row, and constants declared before it get none.
        boolean initEmoji = false;
        EmojiType[] all = EmojiType.values();
        for (EmojiType e : all) {
            if (e.getCode() == EmojiType.EMOJI_50.getCode()) {
                initEmoji = true;
            }
            if (initEmoji) {
                settings.add(new EmojiSetting(e.getCode(), true));
            }
        }
        // All inserts share one try, so the first failing statement skips the rest and the
        // exception is only printed, while rows already written stay; INSERT OR REPLACE overwrites
        // an existing EMOJI_VALUE instead of failing.
        try {
            for (EmojiSetting setting : settings) {
                sdb.execSQL(EmojiSettingDao.buildInsertSql(setting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes four fixed categories, each with its DiaryType order as CATEGORY_ID and a localized
     * name and color. MEMORY_CATEGORY must already exist, which is why onCreate calls this last
     * and the version-27 step calls it after creating the table; one failing insert skips the
     * remaining ones.
     */
    private void insertDefaultCategories(SQLiteDatabase sdb) {
        Context c = AppDailyLife.getAppContext();
        List<MemoryCategory> categories = new ArrayList<>();
        categories.add(new MemoryCategory(DiaryType.MY_POPULAR_DIARY.getOrder(), c.getString(R.string.popularMemory), c.getResources().getColor(R.color.red_alpha), 0));
        categories.add(new MemoryCategory(DiaryType.MY_SPECIAL_LOCATION_DIARY.getOrder(), c.getString(R.string.specialLocation), c.getResources().getColor(R.color.teal_alpha), 0));
        categories.add(new MemoryCategory(DiaryType.MY_SPECIAL_OLD_DIARY.getOrder(), c.getString(R.string.oldMemory), c.getResources().getColor(R.color.cyan_alpha), 0));
        categories.add(new MemoryCategory(DiaryType.MY_SPECIAL_MEMORY.getOrder(), c.getString(R.string.specialMemory), c.getResources().getColor(R.color.orange_alpha), 0));
        try {
            for (MemoryCategory category : categories) {
                sdb.execSQL(MemoryCategoryDao.buildInsertSql(category));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each DiaryType it asks MemoryDiaryDao for the diaries in that category, then sets
     * MEMORY_CATEGORY_ID to the item's type order on the DIARY rows whose FB_KEY equals the item's
     * title field. The column must already exist; rows that no query returns keep its default of
     * -1.
     */
    private void updateMemoryCategoryIds(SQLiteDatabase sdb) {
        DiaryType[] all = DiaryType.values();
        for (DiaryType type : all) {
            List<DiaryItem> diaries = MemoryDiaryDao.queryByCategory(sdb, type);
            for (DiaryItem diary : diaries) {
                sdb.execSQL("UPDATE DIARY  SET MEMORY_CATEGORY_ID = " + diary.type.getOrder() + " WHERE FB_KEY=?", new Object[]{diary.title});
            }
        }

    }

    // Copies the weather index of every diary into the new EMOJI_INDEX column
    private void migrateEmojiColumn(SQLiteDatabase sdb) {
        long startTime = System.currentTimeMillis();
        // The column is added before the read so the loop below can write into it; if DIARY
        // already has EMOJI_INDEX this ALTER throws, and the exception leaves onUpgrade because
        // nothing here catches it.
        sdb.execSQL("ALTER TABLE DIARY ADD COLUMN EMOJI_INDEX INTEGER ");

        // One cursor over every diary and one UPDATE per row, so the cost grows with the number of
        // diaries; the elapsed milliseconds are logged at the end.
        Cursor c = sdb.rawQuery("SELECT * FROM DIARY", null);
        if (c.moveToFirst()) {
            do {
                // Rows are matched by their DB_INDEX primary key, so each row gets its own value.
                long dbIndex = c.getLong(c.getColumnIndex("DB_INDEX"));
                ContentValues contentValues = new ContentValues();
                int weather = c.getInt(c.getColumnIndex("WEATHER_INDEX"));
                contentValues.put("EMOJI_INDEX", weather);
                sdb.update("DIARY", contentValues, "DB_INDEX =?", new String[]{String.valueOf(dbIndex)});
            } while (c.moveToNext());
        }
        c.close();
        long timeTaken = System.currentTimeMillis() - startTime;
        Log.i("diaryDBHelper", " migrationEmojoColumn time - " + timeTaken);
    }


    // Copies EMOJI_INDEX into NEW_EMOJI_INDEX, remapping 19 to 21 and 20 to 22
    private void migrateNewEmojiColumn(SQLiteDatabase sdb) {
        long startTime = System.currentTimeMillis();
        // Reads EMOJI_INDEX, so it must run after migrateEmojiColumn: from version 16 or below
        // both run in order in the same onUpgrade call, and from version 17 the column already
        // exists.
        sdb.execSQL("ALTER TABLE DIARY ADD COLUMN NEW_EMOJI_INDEX INTEGER ");

        Cursor c = sdb.rawQuery("SELECT * FROM DIARY", null);
        if (c.moveToFirst()) {
            do {
                long dbIndex = c.getLong(c.getColumnIndex("DB_INDEX"));
                ContentValues contentValues = new ContentValues();
                int emoji = c.getInt(c.getColumnIndex("EMOJI_INDEX"));
                // Only 19 and 20 change: a row holding 19 gets 21, one holding 20 gets 22, and one
                // holding 5 is copied as 5; EMOJI_INDEX itself is left as it was.
                if (emoji == 19) {
                    emoji = 21;
                } else if (emoji == 20) {
                    emoji = 22;
                }
                contentValues.put("NEW_EMOJI_INDEX", emoji);
                sdb.update("DIARY", contentValues, "DB_INDEX =?", new String[]{String.valueOf(dbIndex)});
            } while (c.moveToNext());
        }
        c.close();
        long timeTaken = System.currentTimeMillis() - startTime;
        Log.i("diaryDBHelper", " migrationEmojoColumn time - " + timeTaken);
    }


    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // DIARY is created with every column that onUpgrade adds over time, so a fresh install
        // starts directly at version 39 and onUpgrade never runs for it. DB_INDEX, as INTEGER
        // PRIMARY KEY, is SQLite's rowid; SECOND_EMOJI_INDEX, THIRD_EMOJI_INDEX and
        // MEMORY_CATEGORY_ID are -1 when an insert leaves them out.
        sdb.execSQL("CREATE TABLE DIARY("
                + "DB_INDEX INTEGER PRIMARY KEY,"
                + "BODY TEXT ,"
                + "IMAGE_URL TEXT ,"
                + "LATITUDE TEXT ,"
                + "LONGITUDE TEXT ,"
                + "LIKE_COUNT INTEGER ,"
                + "TIME_STAMP INTEGER ,"
                + "USER_THUMBNAIL TEXT ,"
                + "COMMENT_COUNT INTEGER ,"
                + "REPORT_COUNT INTEGER ,"
                + "WEATHER_INDEX INTEGER ,"
                + "FONT_SIZE INTEGER ,"
                + "FB_KEY TEXT ,"
                + "VOICE_URL TEXT ,"
                + "IS_PRIVATE TEXT ,"
                + "TEXT_ALIGN INTEGER ,"
                + "DATEFORMAT_INDEX INTEGER ,"
                + "YEAR INTEGER ,"
                + "MONTH INTEGER ,"
                + "DAY INTEGER , "
                + "STARRED_TIME INTEGER , "
                + "IS_TEXT_BOLD TEXT , "
                + "DIARY_READ_COUNT INTEGER, "
                + "FONT_FORMAT TEXT DEFAULT \"\" , "
                + "IS_TEXT_ITARIC TEXT DEFAULT \"\","
                + "DIARY_ALARM_TIME INTEGER,"
                + "DIARY_TITLE TEXT DEFAULT \"\","
                + "GIF_URL TEXT DEFAULT \"\","
                + "MOVIE_URL TEXT DEFAULT \"\","
                + "TEXT_COLOR INTEGER,"
                + "PLACE_NAME TEXT DEFAULT \"\","
                + "MUSIC_URL TEXT DEFAULT \"\","
                + "EMOJI_INDEX INTEGER,"
                + "NEW_EMOJI_INDEX INTEGER,"
                + "PARAGRAPH_INFO TEXT DEFAULT \"\","
                + "IS_BLOCK_COMMENT TEXT DEFAULT \"\","
                + "IS_SUBSCRIBER_ONLY TEXT DEFAULT \"\","
                + "BACKGROUND_COLOR INTEGER,"
                + "SECOND_EMOJI_INDEX INTEGER DEFAULT -1,"
                + "THIRD_EMOJI_INDEX INTEGER DEFAULT -1,"
                + "MEMORY_CATEGORY_ID INTEGER DEFAULT -1,"
                + "IS_DRAFT_POST TEXT DEFAULT \"\","
                + "IS_HIDE_DATE TEXT DEFAULT \"\","
                + "IS_PIN TEXT DEFAULT \"\" "
                + ") ");


        // Tags are unique by name; the link table below has no key, so the same diary and tag pair
        // can be stored more than once.
        sdb.execSQL("CREATE TABLE HASH_TAG("
                + "HASH_TAG_NAME TEXT PRIMARY KEY ,"
                + "HASH_TAG_ID INTEGER ,"
                + "HASH_TAG_COUNT INTEGER "
                + ") ");

        sdb.execSQL("CREATE TABLE DIARY_HASH_TAG_LINK("
                + "DIARY_KEY TEXT,"
                + "HASH_TAG_ID INTEGER )");

        sdb.execSQL("CREATE TABLE MY_MEMORY_IN_DIARY("
                + "DIARY_KEY TEXT ,"
                + "MEMORY_CATEGORY TEXT,"
                + "DIARY_TIME INTEGER,"
                + "MEMORY_SCORE INTEGER,"
                + "IS_SHOWN TEXT "
                + ")");

        sdb.execSQL("CREATE TABLE NOTIFICATION("
                + "DB_INDEX INTEGER PRIMARY KEY ,"
                + "TYPE TEXT,"
                + "UID TEXT DEFAULT \"\","
                + "USER_NAME TEXT DEFAULT \"\","
                + "POST_KEY TEXT DEFAULT \"\","
                + "IMAGE_URL TEXT DEFAULT \"\","
                + "IS_READ TEXT DEFAULT \"\","
                + "TIME_STAMP INTEGER,"
                + "MESSAGE TEXT DEFAULT \"\","
                + "NOTIFICATION_TYPE TEXT DEFAULT \"\","
                + "POST_CHANNEL_NAME TEXT DEFAULT \"\", "
                + "POST_UID TEXT DEFAULT \"\")");

        sdb.execSQL("CREATE TABLE LIKE_PEOPLE("
                + "UID TEXT PRIMARY KEY ,"
                + "USER_NAME TEXT DEFAULT \"\","
                + "LIKE_POST_COUNT INTEGER,"
                + "COMMENT_COUNT INTEGER,"
                + "SCRAP_COUNT INTEGER,"
                + "READ_COUNT INTEGER,"
                + "COMMENT_LIKE_COUNT INTEGER,"
                + "LIKE_SCORE INTEGER)");

        sdb.execSQL("CREATE TABLE LIKE_POST("
                + "LIKE_POST_ID TEXT PRIMARY KEY ,"
                + "LIKE_POST_UID TEXT DEFAULT \"\","
                + "LIKE_POST_TIME INTEGER)");

        sdb.execSQL("CREATE TABLE RECENT_HASH_TAG("
                + "HASH_TAG_NAME TEXT PRIMARY KEY ,"
                + "HASH_TAG_TIME INTEGER ) ");

        sdb.execSQL("CREATE TABLE HOLIDAY("
                + "DAY INTEGER ,"
                + "MONTH INTEGER,"
                + "YEAR INTEGER,"
                + "DAY_OF_WEEOK INTEGER,"
                + "LOCAL_NAME TEXT,"
                + "EN_NAME TEXT,"
                + "COLOR_INT INTEGER,"
                + "ALARM_TIME INTEGER,"
                + "ALARM_TIME_INDEX INTEGER ) ");

        // Created empty here; only the upgrade path from below version 26 fills it, through
        // seedEmojiSettings.
        sdb.execSQL("CREATE TABLE EMOJI_SETTING("
                + "EMOJI_VALUE INTEGER PRIMARY KEY,"
                + "IS_HIDE TEXT )");

        sdb.execSQL("CREATE TABLE MEMORY_CATEGORY("
                + "CATEGORY_ID INTEGER PRIMARY KEY,"
                + "CATEGORY_NAME TEXT ,"
                + "CATEGORY_COLOR_INT INTEGER ,"
                + "CATEGORY_ORDER INTEGER )");

        sdb.execSQL("CREATE TABLE STICKER("
                + "STICKER_CATEGORY INTEGER, "
                + "STICKER_INDEX INTEGER ,"
                + "STICKER_NAME TEXT ,"
                + "IS_PREMIUM TEXT DEFAULT \"\")");

        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted schedules.
        sdb.execSQL("CREATE TABLE SCHEDULE("
                + "SCHEDULE_ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "SCHEDULE_NAME TEXT, "
                + "START_SCHEDULE_TIME INTEGER ,"
                + "END_SCHEDULE_TIME INTEGER ,"
                + "START_DATE_TIME INTEGER ,"
                + "END_DATE_TIME INTEGER ,"
                + "COLOR_INT INTEGER ,"
                + "ALARM_TIME_INDEX INTEGER ,"
                + "ALARM_TIME INTEGER ,"
                + "MEMO_TEXT TEXT DEFAULT \"\" , "
                + "IS_ALL_DAY TEXT DEFAULT \"\" "
                + ")");


        // Runs last because it inserts into MEMORY_CATEGORY, which is created above.
        insertDefaultCategories(sdb);

    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Replaces SQLiteOpenHelper's default downgrade handling, which throws, with a long toast
        // only; no table is touched, so an older build opening a newer file keeps the newer
        // schema.
        Toast.makeText(mContext, "DataBase Error! Update to the latest version!", Toast.LENGTH_LONG).show();
    }


    /**
     * Runs inside the transaction that SQLiteOpenHelper opens for the upgrade. An exception that
     * escapes, such as one from the unguarded steps up to version 21, aborts that transaction, so
     * the stored version stays at oldVersion and the next open retries. Steps from 22 on catch
     * SQLiteException, so a failing statement there is only printed and the upgrade still
     * completes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN FONT_FORMAT TEXT DEFAULT \"\"");
        }
        if (oldVersion < 3) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN IS_TEXT_ITARIC TEXT DEFAULT \"\"");
        }
        // Set when NOTIFICATION is created below with its full column list; the later steps that
        // add MESSAGE, NOTIFICATION_TYPE or POST_CHANNEL_NAME check it, because adding a column
        // that already exists throws.
        boolean isTableNotificationDeleted = false;
        if (oldVersion < 4) {
            isTableNotificationDeleted = true;
            sdb.execSQL("CREATE TABLE NOTIFICATION("
                    + "DB_INDEX INTEGER PRIMARY KEY ,"
                    + "TYPE TEXT,"
                    + "UID TEXT DEFAULT \"\","
                    + "USER_NAME TEXT DEFAULT \"\","
                    + "POST_KEY TEXT DEFAULT \"\","
                    + "IMAGE_URL TEXT DEFAULT \"\","
                    + "IS_READ TEXT DEFAULT \"\","
                    + "TIME_STAMP INTEGER,"
                    + "MESSAGE TEXT DEFAULT \"\","
                    + "NOTIFICATION_TYPE TEXT DEFAULT \"\","
                    + "POST_CHANNEL_NAME TEXT DEFAULT \"\", "
                    + "POST_UID TEXT DEFAULT \"\")");
        }
        // From version 4 the table already exists and the flag stays false, so both columns are
        // added; from version 3 the table was just created with them, so this step is skipped.
        if (oldVersion < 5 && !isTableNotificationDeleted) {
            sdb.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN MESSAGE TEXT DEFAULT \"\"");
            sdb.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN NOTIFICATION_TYPE TEXT DEFAULT \"\"");
        }

        if (oldVersion < 6) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN DIARY_ALARM_TIME INTEGER ");
        }

        if (oldVersion < 7) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN DIARY_TITLE TEXT DEFAULT \"\"");
        }

        if (oldVersion < 8) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN GIF_URL TEXT DEFAULT \"\"");
        }

        // Same pattern as the notification flag: LIKE_PEOPLE created below already has
        // COMMENT_LIKE_COUNT, so the version-10 ALTER is skipped.
        boolean isLikePeopleTableDeleted = false;
        if (oldVersion < 9) {
            isLikePeopleTableDeleted = true;
            sdb.execSQL("CREATE TABLE LIKE_PEOPLE("
                    + "UID TEXT PRIMARY KEY ,"
                    + "USER_NAME TEXT DEFAULT \"\","
                    + "LIKE_POST_COUNT INTEGER,"
                    + "COMMENT_COUNT INTEGER,"
                    + "SCRAP_COUNT INTEGER,"
                    + "READ_COUNT INTEGER,"
                    + "COMMENT_LIKE_COUNT INTEGER,"
                    + "LIKE_SCORE INTEGER)");
        }

        if (oldVersion < 10 && !isLikePeopleTableDeleted) {
            sdb.execSQL("ALTER TABLE LIKE_PEOPLE ADD COLUMN COMMENT_LIKE_COUNT INTEGER ");
        }

        if (oldVersion < 11) {
            // Dropped and recreated rather than altered, so any rows it held before are discarded.
            sdb.execSQL("DROP TABLE IF EXISTS MY_MEMORY_IN_DIARY");
            sdb.execSQL("CREATE TABLE MY_MEMORY_IN_DIARY("
                    + "DIARY_KEY TEXT ,"
                    + "MEMORY_CATEGORY TEXT,"
                    + "DIARY_TIME INTEGER,"
                    + "MEMORY_SCORE INTEGER,"
                    + "IS_SHOWN TEXT "
                    + ")");
        }

        if (oldVersion < 12) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN MOVIE_URL TEXT DEFAULT \"\"");
        }

        if (oldVersion < 13 && !isTableNotificationDeleted) {
            sdb.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN POST_CHANNEL_NAME TEXT DEFAULT \"\"");
        }

        if (oldVersion < 14) {
            // From version 13 only the TEXT_COLOR column is added here; from version 12 or below
            // LIKE_POST is created as well.
            if (oldVersion != 13) {
                sdb.execSQL("CREATE TABLE LIKE_POST("
                        + "LIKE_POST_ID TEXT PRIMARY KEY ,"
                        + "LIKE_POST_UID TEXT DEFAULT \"\","
                        + "LIKE_POST_TIME INTEGER)");
            }
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN TEXT_COLOR TEXT DEFAULT \"\"");

        }
        if (oldVersion < 15) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN PLACE_NAME TEXT DEFAULT \"\"");
        }
        if (oldVersion < 16) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN MUSIC_URL TEXT DEFAULT \"\"");
        }
        // Order matters: step 18 reads EMOJI_INDEX, which this step creates.
        if (oldVersion < 17) {
            migrateEmojiColumn(sdb);
        }

        if (oldVersion < 18) {
            migrateNewEmojiColumn(sdb);
        }
        if (oldVersion < 19) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN PARAGRAPH_INFO TEXT DEFAULT \"\"");
        }
        if (oldVersion < 20) {
            sdb.execSQL("ALTER TABLE DIARY ADD COLUMN IS_BLOCK_COMMENT TEXT DEFAULT \"\"");
        }
        if (oldVersion < 21) {
            sdb.execSQL("CREATE TABLE RECENT_HASH_TAG("
                    + "HASH_TAG_NAME TEXT PRIMARY KEY ,"
                    + "HASH_TAG_TIME INTEGER ) ");
        }

        // From here on each step catches SQLiteException, so a statement that fails, for example
        // on a column that already exists, is printed and the steps after it still run.
        if (oldVersion < 22) {
            try {
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN IS_SUBSCRIBER_ONLY TEXT DEFAULT \"\"");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 23) {
            try {
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN BACKGROUND_COLOR INTEGER ");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 24) {
            try {
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN SECOND_EMOJI_INDEX INTEGER DEFAULT -1");
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN THIRD_EMOJI_INDEX INTEGER DEFAULT -1");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 25) {
            try {
                // Created with COLOR_INT, ALARM_TIME and ALARM_TIME_INDEX already present, so for
                // files older than 25 the ALTERs in steps 28 and 33 fail and are caught.
                sdb.execSQL("CREATE TABLE HOLIDAY("
                        + "DAY INTEGER ,"
                        + "MONTH INTEGER,"
                        + "YEAR INTEGER,"
                        + "DAY_OF_WEEOK INTEGER,"
                        + "LOCAL_NAME TEXT,"
                        + "EN_NAME TEXT,"
                        + "COLOR_INT INTEGER,"
                        + "ALARM_TIME INTEGER,"
                        + "ALARM_TIME_INDEX INTEGER ) ");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 26) {
            try {
                sdb.execSQL("CREATE TABLE EMOJI_SETTING("
                        + "EMOJI_VALUE INTEGER PRIMARY KEY,"
                        + "IS_HIDE TEXT )");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            // Called outside the try, so the defaults are written even when CREATE TABLE fails
            // because EMOJI_SETTING already exists; seedEmojiSettings catches its own errors.
            seedEmojiSettings(sdb);
        }

        if (oldVersion < 27) {
            try {
                // All four statements share one try: if CREATE TABLE fails, the column is not
                // added and no category or diary is written. updateMemoryCategoryIds needs the
                // MEMORY_CATEGORY_ID column added just before it. CATEGORY_ORDER is already in
                // this definition, so for files older than 27 the version-29 ALTER fails and is
                // caught.
                sdb.execSQL("CREATE TABLE MEMORY_CATEGORY("
                        + "CATEGORY_ID INTEGER PRIMARY KEY,"
                        + "CATEGORY_NAME TEXT ,"
                        + "CATEGORY_COLOR_INT INTEGER ,"
                        + "CATEGORY_ORDER INTEGER )");

                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN MEMORY_CATEGORY_ID INTEGER DEFAULT -1");
                insertDefaultCategories(sdb);
                updateMemoryCategoryIds(sdb);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 28) {
            try {
                sdb.execSQL("ALTER TABLE HOLIDAY ADD COLUMN COLOR_INT INTEGER");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 29) {
            try {
                sdb.execSQL("ALTER TABLE MEMORY_CATEGORY ADD COLUMN CATEGORY_ORDER INTEGER ");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 30) {
            try {
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN IS_DRAFT_POST TEXT DEFAULT \"\"");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 31) {
            try {
                // The NOTIFICATION table created in step 4 already has POST_UID, so for files
                // older than 4 this fails and is caught.
                sdb.execSQL("ALTER TABLE NOTIFICATION ADD COLUMN POST_UID TEXT DEFAULT \"\"");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 32) {
            try {
                sdb.execSQL("CREATE TABLE STICKER("
                        + "STICKER_CATEGORY INTEGER, "
                        + "STICKER_INDEX INTEGER ,"
                        + "STICKER_NAME TEXT ,"
                        + "IS_PREMIUM TEXT DEFAULT \"\")");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 33) {
            // Both ALTERs share one try; if the first fails, the second is not attempted.
            try {
                sdb.execSQL("ALTER TABLE HOLIDAY ADD COLUMN ALARM_TIME INTEGER ");
                sdb.execSQL("ALTER TABLE HOLIDAY ADD COLUMN ALARM_TIME_INDEX INTEGER ");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        // No step tests 34 or 35, so files at 33, 34 or 35 all start here.
        if (oldVersion < 36) {
            try {
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN IS_HIDE_DATE TEXT DEFAULT \"\"");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 37) {
            try {
                // Includes IS_ALL_DAY, so for files older than 37 the version-39 ALTER fails and
                // is caught.
                sdb.execSQL("CREATE TABLE SCHEDULE("
                        + "SCHEDULE_ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                        + "SCHEDULE_NAME TEXT, "
                        + "START_SCHEDULE_TIME INTEGER ,"
                        + "END_SCHEDULE_TIME INTEGER ,"
                        + "START_DATE_TIME INTEGER ,"
                        + "END_DATE_TIME INTEGER ,"
                        + "COLOR_INT INTEGER ,"
                        + "ALARM_TIME_INDEX INTEGER ,"
                        + "ALARM_TIME INTEGER ,"
                        + "MEMO_TEXT TEXT DEFAULT \"\" , "
                        + "IS_ALL_DAY TEXT DEFAULT \"\" "
                        + ")");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 38) {
            try {
                sdb.execSQL("ALTER TABLE DIARY ADD COLUMN IS_PIN TEXT DEFAULT \"\"");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 39) {
            try {
                sdb.execSQL("ALTER TABLE SCHEDULE ADD COLUMN IS_ALL_DAY TEXT DEFAULT \"\"");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }


    }

}
