/*
 * Keeps hashtag usage for diary posts in three SQLite tables: HASH_TAG holds each tag's name, id
 * and use count, DIARY_HASH_TAG_LINK pairs diary keys with tag ids, and RECENT_HASH_TAG holds each
 * name with the second it was last saved. HashtagRange objects carry the name in tag, the id in
 * start and the count in end, while HashtagCount carries the name and that saved second in count.
 * Saving a post finds or creates each tag, raises its count, links it to the post key and stamps
 * its recent time. Deleting a post's tags lowers each count, drops tags that reach zero and
 * removes the links. Failures are caught and printed, so reads fall back to empty lists or null
 * and writes are skipped.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import app.hashtag.HashtagCount;
import app.hashtag.HashtagRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query runs on the single handle passed to the constructor, and the class adds no locking
 * of its own.
 */
public class HashTagDao {

    private SQLiteDatabase database;

    public HashTagDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Removes only the HASH_TAG row. Its one caller, deleteDiaryHashTags, clears the diary's link
     * rows itself after its loop.
     */
    private void deleteHashTag(int hashTagId) {
        try {
            getDatabase().execSQL("DELETE   FROM HASH_TAG  WHERE HASH_TAG_ID=" + hashTagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the HashtagRange fields onto columns: tag to the name, start to the id and end to the
     * count. cursorToHashTag reads the same pairs back.
     */
    private ContentValues toContentValues(HashtagRange hashTag) {
        ContentValues values = new ContentValues();
        values.put("HASH_TAG_NAME", hashTag.tag);
        values.put("HASH_TAG_ID", hashTag.start);
        values.put("HASH_TAG_COUNT", hashTag.end);
        return values;
    }

    private SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Collects DIARY_KEY from each link row for the id. An id with no links, or a failed query,
     * gives an empty list.
     */
    private List<String> getDiaryKeysForHashTag(int hashTagId) {
        List<String> diaryKeys = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM DIARY_HASH_TAG_LINK WHERE HASH_TAG_ID = " + hashTagId, null);
            if (cursor.moveToFirst()) {
                do {
                    diaryKeys.add(cursor.getString(cursor.getColumnIndex("DIARY_KEY")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return diaryKeys;
    }

    /**
     * Returns the first row with this id, or null when none matches or the query fails.
     */
    private HashtagRange getHashTagById(int hashTagId) {
        HashtagRange hashtagRange = null;
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HASH_TAG WHERE HASH_TAG_ID = " + hashTagId, null);
            if (cursor.moveToFirst()) {
                hashtagRange = cursorToHashTag(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hashtagRange;
    }

    /**
     * Looks the tag up with the name as a bound argument, so quotes in a name need no escaping. It
     * returns null when the name is absent or the query fails, and saveHashTag uses that null to
     * choose between update and insert.
     */
    private HashtagRange getHashTagByName(String hashTagName) {
        HashtagRange hashTag = null;
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HASH_TAG WHERE HASH_TAG_NAME = ?", new String[]{hashTagName});
            if (cursor.moveToFirst()) {
                hashTag = cursorToHashTag(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return hashTag;
    }

    /**
     * Reads only the current row, so the caller must already have moved the cursor onto one.
     */
    private HashtagRange cursorToHashTag(Cursor cursor) {
        HashtagRange hashTag = new HashtagRange();
        hashTag.tag = cursor.getString(cursor.getColumnIndex("HASH_TAG_NAME"));
        hashTag.start = cursor.getInt(cursor.getColumnIndex("HASH_TAG_ID"));
        hashTag.end = cursor.getInt(cursor.getColumnIndex("HASH_TAG_COUNT"));
        return hashTag;
    }

    /**
     * Gives one entry per link row for the diary key, in query order, and an empty list when there
     * are none.
     */
    private List<Integer> getHashTagIdsForDiary(String diaryKey) {
        List<Integer> hashTagIds = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM DIARY_HASH_TAG_LINK WHERE DIARY_KEY = ?", new String[]{diaryKey});
            if (cursor.moveToFirst()) {
                do {
                    hashTagIds.add(cursor.getInt(cursor.getColumnIndex("HASH_TAG_ID")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hashTagIds;
    }

    /**
     * count receives the stored HASH_TAG_TIME seconds rather than a usage count, so callers get
     * when each name was last saved.
     */
    private HashtagCount cursorToRecentHashTag(Cursor cursor) {
        HashtagCount hashTag = new HashtagCount();
        hashTag.tag = cursor.getString(cursor.getColumnIndex("HASH_TAG_NAME"));
        hashTag.count = cursor.getInt(cursor.getColumnIndex("HASH_TAG_TIME"));
        return hashTag;
    }

    /**
     * Returns the tag's id, or -1 if anything throws. An existing name has its count raised by one
     * and written back, while a new name is inserted with its own id and a first count. For
     * example, saving a name stored with count 2 leaves count 3 and returns the stored id.
     */
    private int saveHashTag(String hashTagName) {
        int newHashTagId = -1;
        SQLiteDatabase database = getDatabase();
        try {
            HashtagRange existingHashTag = getHashTagByName(hashTagName);
            if (existingHashTag != null) {
                existingHashTag.end++;
                updateHashTag(existingHashTag);
                return existingHashTag.start;
            } else {
                HashtagRange newHashTag = new HashtagRange();
                // The id comes from String.hashCode, so the same name gives the same id on every
                // run.
                newHashTag.start = hashTagName.hashCode();
                newHashTag.tag = hashTagName;
                // The increment counts this first use of the new tag.
                newHashTag.end++;

                //insert new hash tag to db.
                database.insertOrThrow("HASH_TAG", null, toContentValues(newHashTag));
                return newHashTag.start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        // Reached only after an exception was caught, so -1 tells saveDiaryHashTags that no id is
        // available.
        return newHashTagId;
    }

    /**
     * Stores the name with the current time in whole seconds. INSERT OR REPLACE swaps out any row
     * that conflicts on a unique key, so re-saving such a name refreshes its time instead of
     * failing.
     */
    private void insertRecentHashTag(String hashTagName) {
        try {
            // Integer division drops the milliseconds, for example 5999 ms becomes 5 s.
            int currentSecond = (int) (System.currentTimeMillis() / 1000L);
            String query = "INSERT OR REPLACE INTO RECENT_HASH_TAG VALUES (?,?);";
            getDatabase().execSQL(query, new Object[]{hashTagName, currentSecond});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one link row. If the insert fails, the error is printed and the post simply lacks that
     * link.
     */
    private void linkDiaryToHashTag(String diaryKey, int hashTagId) {
        SQLiteDatabase database = getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("DIARY_KEY", diaryKey);
            values.put("HASH_TAG_ID", hashTagId);
            database.insertOrThrow("DIARY_HASH_TAG_LINK", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites name, id and count on the row whose id equals hashTag.start, so start must still
     * hold the stored id.
     */
    private void updateHashTag(HashtagRange hashTag) {
        try {
            getDatabase().update("HASH_TAG", toContentValues(hashTag), "HASH_TAG_ID ='" + hashTag.start + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the diary's linked ids and lowers each tag's count by one. A count still above zero is
     * written back, and otherwise the tag row is deleted. Ids with no tag row are skipped. For
     * example, count 4 becomes 3, while count 1 becomes 0 and the row goes.
     */
    public void deleteDiaryHashTags(String diaryKey) {
        try {
            final SQLiteDatabase database = getDatabase();
            List<Integer> hashTagIds = getHashTagIdsForDiary(diaryKey);
            for (int hashTagId : hashTagIds) {
                HashtagRange hashTag = getHashTagById(hashTagId);
                if (hashTag == null) {
                    continue;
                }
                hashTag.end--;
                if (hashTag.end > 0) {
                    updateHashTag(hashTag);
                } else {
                    deleteHashTag(hashTagId);
                }
            }
            // The links are removed only after the id list was read from them, since the loop
            // depends on that list.
            database.execSQL("DELETE   FROM DIARY_HASH_TAG_LINK  WHERE DIARY_KEY=?", new Object[]{diaryKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the name from the recent list only; its HASH_TAG count and links stay.
     */
    public void deleteRecentHashTag(String hashTagName) {
        try {
            getDatabase().execSQL("DELETE   FROM RECENT_HASH_TAG  WHERE HASH_TAG_NAME=?", new Object[]{hashTagName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A name that no tag has gives an empty list.
     */
    public List<String> getDiaryKeysByHashTagName(String hashTagName) {
        // Resolves the name to its id first, then reads the diary keys linked to that id.
        HashtagRange hashTag = getHashTagByName(hashTagName);
        return hashTag == null ? new ArrayList<>() : getDiaryKeysForHashTag(hashTag.start);
    }

    /**
     * Substring search: the filter is wrapped in % wildcards, so "ca" matches "vacation". A null
     * or empty filter returns an empty list without querying, and % or _ inside the filter also
     * act as LIKE wildcards.
     */
    List<HashtagRange> searchHashTags(String filter) {
        ArrayList<HashtagRange> list = new ArrayList<>();
        if (TextUtils.isEmpty(filter)) {
            return list;
        }

        final SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HASH_TAG WHERE HASH_TAG_NAME LIKE ?", new String[]{"%" + filter + "%"});
            if (cursor.moveToFirst()) {
                do {
                    HashtagRange hashTag = cursorToHashTag(cursor);
                    list.add(hashTag);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns up to hashTagCount tags sorted by name in ascending order. The count goes straight
     * into LIMIT, where SQLite reads a negative value as no limit.
     */
    public List<HashtagRange> getHashTagsOrderedByName(int hashTagCount) {
        final SQLiteDatabase database = getDatabase();
        List<HashtagRange> hashTags = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HASH_TAG ORDER BY HASH_TAG_NAME ASC LIMIT " + hashTagCount, null);
            if (cursor.moveToFirst()) {
                do {
                    HashtagRange hashTag = cursorToHashTag(cursor);
                    hashTags.add(hashTag);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return hashTags;
    }

    /**
     * Maps each linked id to its name with one lookup per id, leaving out ids whose tag row is
     * gone.
     */
    public List<String> getHashTagNamesForDiary(String diaryKey) {
        List<String> hashTags = new ArrayList<>();
        try {
            List<Integer> hashTagIds = getHashTagIdsForDiary(diaryKey);
            for (int hashtagId : hashTagIds) {
                HashtagRange hashTag = getHashTagById(hashtagId);
                if (hashTag != null) {
                    hashTags.add(hashTag.tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashTags;
    }

    /**
     * Returns up to hashTagCount tags, highest use count first.
     */
    public List<HashtagRange> getTopHashTags(int hashTagCount) {
        final SQLiteDatabase database = getDatabase();
        List<HashtagRange> hashTags = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HASH_TAG ORDER BY HASH_TAG_COUNT DESC LIMIT " + hashTagCount, null);
            if (cursor.moveToFirst()) {
                do {
                    HashtagRange hashTag = cursorToHashTag(cursor);
                    hashTags.add(hashTag);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return hashTags;
    }

    /**
     * Returns up to hashTagCount names, most recently saved first by the stored second.
     */
    public List<HashtagCount> getRecentHashTags(int hashTagCount) {
        final SQLiteDatabase database = getDatabase();
        List<HashtagCount> hashTags = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM RECENT_HASH_TAG ORDER BY HASH_TAG_TIME DESC LIMIT " + hashTagCount, null);
            if (cursor.moveToFirst()) {
                do {
                    HashtagCount hashTag = cursorToRecentHashTag(cursor);
                    hashTags.add(hashTag);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return hashTags;
    }

    /**
     * For each name in the post's list, counts the use, links it to post.key when a real id came
     * back, and stamps its recent time. A name listed twice is counted twice.
     */
    public void saveDiaryHashTags(Post post) {
        for (String hashTagName : post.hashTagList) {
            int hashTagId = saveHashTag(hashTagName);
            if (hashTagId != -1) {
                linkDiaryToHashTag(post.key, hashTagId);
            }
            // The recent time is stamped even when saveHashTag returned -1.
            insertRecentHashTag(hashTagName);
        }
    }
}
