/*
 * Keeps app notifications in the NOTIFICATION table through the SQLiteDatabase given to the
 * constructor. toContentValues and cursorToNotification are the two halves of one column mapping,
 * so a column added to one must also be added to the other. Enum fields are stored as their
 * toString text and read back with valueOf. Besides insert and getAll, the class deletes rows,
 * counts unread ones, and marks rows read in bulk, by post key or by type. getLastIndex reports
 * the highest DB_INDEX, or -1 when there is none.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.notification.Notification;
import app.post.NotificationType;

import java.util.ArrayList;
import java.util.List;

public class NotificationDao {
	private SQLiteDatabase	database;

	public NotificationDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * DB_INDEX is taken from the object, so the caller supplies the row's index. A null type or
	 * inviteType throws when toString is called on it; inside insert that exception is caught and
	 * reported as false.
	 */
	private ContentValues toContentValues(Notification notification) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("DB_INDEX", notification.dbIndex);
		contentValues.put("TYPE", notification.type.toString());
		contentValues.put("UID", notification.uid);
		contentValues.put("USER_NAME", notification.userName);
		contentValues.put("POST_KEY", notification.postKey);
		contentValues.put("TIME_STAMP", notification.timeStamp);
		contentValues.put("IMAGE_URL", notification.imageUrl);
		contentValues.put("IS_READ", notification.isRead);
		contentValues.put("MESSAGE", notification.message);
		contentValues.put("NOTIFICATION_TYPE",
			notification.inviteType.toString());
		contentValues.put("POST_CHANNEL_NAME", notification.postChannelName);
		contentValues.put("POST_UID", notification.postUid);
		return contentValues;
	}

	private SQLiteDatabase getDatabase() {
		return database;
	}

	private Notification cursorToNotification(Cursor cursor) {
		Notification notification = new Notification();
		notification.dbIndex = cursor.getInt(cursor.getColumnIndex("DB_INDEX"));
		String type = cursor.getString(cursor.getColumnIndex("TYPE"));
		try {
			// An unknown TYPE string is logged and leaves type unset, so the rest of the row still
			// loads.
			notification.type = NotificationType.valueOf(type);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		notification.uid = cursor.getString(cursor.getColumnIndex("UID"));
		notification.userName = cursor.getString(cursor
			.getColumnIndex("USER_NAME"));
		notification.postKey = cursor
			.getString(cursor.getColumnIndex("POST_KEY"));
		notification.timeStamp = cursor.getInt(cursor
			.getColumnIndex("TIME_STAMP"));
		notification.imageUrl = cursor.getString(cursor
			.getColumnIndex("IMAGE_URL"));
		// Only the text "1" counts as read; any other stored value counts as unread.
		notification.isRead = cursor.getString(
			cursor.getColumnIndex("IS_READ")).equals("1");
		notification.message = cursor.getString(cursor
			.getColumnIndex("MESSAGE"));
		// Unlike type, an unknown NOTIFICATION_TYPE is not caught here. The exception reaches
		// getAll, which then returns null for the whole list.
		notification.inviteType = Notification.InviteType
			.valueOf(cursor.getString(cursor
				.getColumnIndex("NOTIFICATION_TYPE")));
		notification.postChannelName = cursor.getString(cursor
			.getColumnIndex("POST_CHANNEL_NAME"));
		notification.postUid = cursor.getString(cursor
			.getColumnIndex("POST_UID"));
		return notification;
	}

	public void deleteById(int dbIndex) {
		try {
			this.getDatabase().execSQL(
				"DELETE   FROM NOTIFICATION  WHERE DB_INDEX="
						+ dbIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			this.getDatabase().execSQL(
				"DELETE   FROM NOTIFICATION ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getLastIndex() {
		// Holds the lock on the AdvertisementLoader class object while querying, so this method
		// runs one at a time with any other code locked on that class. Returns -1 when the table
		// is empty or the query fails.
		synchronized (AdvertisementLoader.class) {
			int lastDb = -1;
			Cursor cursor = null;
			try {
				cursor = this
					.getDatabase()
					.rawQuery(
						"SELECT DB_INDEX FROM NOTIFICATION ORDER BY DB_INDEX DESC LIMIT 1",
						null);
				if (cursor.moveToFirst()) {
					lastDb = cursor.getInt(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return lastDb;
		}
	}

	public List<Notification> getAll() {
		ArrayList<Notification> list = new ArrayList<Notification>();
		Cursor cursor = null;
		try {
			cursor = this.getDatabase().rawQuery(
				"SELECT * FROM NOTIFICATION ORDER BY TIME_STAMP DESC", null);
			if (cursor.moveToFirst()) {
				do {
					Notification notification = this
						.cursorToNotification(cursor);
					list.add(notification);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// null signals a failure, unlike the empty list returned when there are no rows.
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * COUNT always yields one row, so the method reads its single value. count stays 0 if the
	 * query throws.
	 */
	public int getUnreadCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = this.getDatabase().rawQuery(
				"SELECT COUNT (*) FROM NOTIFICATION WHERE IS_READ = 0 ", null);
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToNext();
				count = cursor.getInt(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	public boolean insert(Notification notification) {
		SQLiteDatabase database = this.getDatabase();
		try {
			database.insertOrThrow("NOTIFICATION",null, this.toContentValues(notification));
			return true;
		} catch (Exception ex) {
			// Any failed insert returns false without logging.
			return false;
		}
	}

	public void markAllRead() {
		try {
			this.getDatabase().execSQL(
				"UPDATE NOTIFICATION SET IS_READ = '1' WHERE IS_READ = '0'");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * String.valueOf makes a null key the text "null", so such a call matches only rows holding
	 * that exact text.
	 */
	public void markReadByPostKey(String postKey) {
		try {
			this.getDatabase().execSQL(
				"UPDATE NOTIFICATION SET IS_READ = '1' WHERE POST_KEY = ?",
				new Object[] { String.valueOf(postKey) });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches rows whose TYPE text equals type.toString(), the same form that toContentValues
	 * writes.
	 */
	public void markReadByType(NotificationType type) {
		try {
			this.getDatabase().execSQL(
				"UPDATE NOTIFICATION SET IS_READ = '1' WHERE TYPE = '"
						+ type.toString() + "'");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
