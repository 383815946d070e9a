/*
 * Stores and reads liked posts in the LIKE_POST table through the SQLiteDatabase given to the
 * constructor, which every method reaches through getDatabase. Writes go through toContentValues
 * and reads through cursorToLikePost, so the columns LIKE_POST_ID, LIKE_POST_UID and
 * LIKE_POST_TIME map to a DiaryItem's postId, uid and time in both directions. getLatest and
 * getBefore both return rows newest first. getBefore takes a time bound, so a caller can page
 * backwards from the oldest time it already holds.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import parcel.DiaryItem;

public class LikePostDao {

	private SQLiteDatabase	database;

	public LikePostDao(SQLiteDatabase database) {
		this.database = database;
	}

	private ContentValues toContentValues(DiaryItem likePost) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("LIKE_POST_ID", likePost.postId);
		contentValues.put("LIKE_POST_UID", likePost.uid);
		contentValues.put("LIKE_POST_TIME", likePost.time);
		return contentValues;
	}

	private SQLiteDatabase getDatabase() {
		return database;
	}

	private DiaryItem cursorToLikePost(Cursor cursor) {
		DiaryItem likePost = new DiaryItem();
		likePost.postId = cursor.getString(cursor
			.getColumnIndex("LIKE_POST_ID"));
		likePost.uid = cursor.getString(cursor.getColumnIndex("LIKE_POST_UID"));
		likePost.time = cursor.getInt(cursor.getColumnIndex("LIKE_POST_TIME"));
		return likePost;
	}

	/**
	 * Returns true whenever the statement runs, even if no row had that id; only an exception
	 * yields false. String.valueOf turns a null id into the text "null".
	 */
	public boolean deleteById(String likePostId) {
		try {
			this.getDatabase()
				.execSQL(
					"DELETE FROM LIKE_POST WHERE LIKE_POST_ID = ?",
					new Object[] { String.valueOf(likePostId) });
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * startTime is appended as the LIMIT count, so getLatest(20) returns at most the 20 newest
	 * rows. If an exception stops the loop, the rows read so far are still returned.
	 */
	public List<DiaryItem> getLatest(int startTime) {
		List<DiaryItem> list = new ArrayList<DiaryItem>();
		Cursor cursor = null;
		try {
			cursor = this
				.getDatabase()
				.rawQuery(
					"SELECT * FROM LIKE_POST ORDER BY LIKE_POST_TIME DESC LIMIT "
							+ startTime, null);
			if (cursor.moveToFirst()) {
				do {
					DiaryItem likePost = this.cursorToLikePost(cursor);
					list.add(likePost);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Keeps only rows strictly older than time, so passing the oldest time of the previous page
	 * skips rows already shown. A row with exactly that time is left out as well, and startTime
	 * again caps the row count.
	 */
	public List<DiaryItem> getBefore(int time, int startTime) {
		List<DiaryItem> list = new ArrayList<DiaryItem>();
		Cursor cursor = null;
		try {
			cursor = this
				.getDatabase()
				.rawQuery(
					"SELECT * FROM LIKE_POST WHERE LIKE_POST_TIME < "
							+ time + " ORDER BY LIKE_POST_TIME DESC LIMIT "
							+ startTime, null);
			if (cursor.moveToFirst()) {
				do {
					DiaryItem likePost = this.cursorToLikePost(cursor);
					list.add(likePost);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * insertOrThrow raises an exception when the insert fails, for example on a constraint clash;
	 * that case is reported here as false without logging.
	 */
	public boolean insert(DiaryItem likePost) {
		SQLiteDatabase database = this.getDatabase();
		try {
			database.insertOrThrow("LIKE_POST",
				null, this.toContentValues(likePost));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean exists(String postId) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = this.getDatabase().rawQuery(
				"SELECT * FROM LIKE_POST WHERE LIKE_POST_ID = ?",
				new String[] { String.valueOf(postId) });
			// Any matching row makes the result true; an error yields false.
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
}
