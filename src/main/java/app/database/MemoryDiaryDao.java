/*
 * Reads the diary entries of one memory category from MY_MEMORY_IN_DIARY, newest DIARY_TIME first,
 * through static methods that take the database on each call. cursorToDiary maps each row onto a
 * DiaryItem: DIARY_KEY goes into title, DIARY_TIME into count, and IS_SHOWN equal to "1" sets
 * selected.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import diary.DiaryItem;
import diary.DiaryType;

import java.util.ArrayList;
import java.util.List;

public class MemoryDiaryDao {

	public static List<DiaryItem> queryByCategory(SQLiteDatabase database,DiaryType category) {
		List<DiaryItem> list = new ArrayList<DiaryItem>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
				"SELECT * FROM MY_MEMORY_IN_DIARY WHERE MEMORY_CATEGORY = '"
						+ category.toString()
						+ "' ORDER BY DIARY_TIME DESC", null);
			if (cursor.moveToFirst()) {
				do {
					DiaryItem likePost = MemoryDiaryDao.cursorToDiary(cursor);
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

	private static DiaryItem cursorToDiary(Cursor cursor) {
		DiaryItem diaryItem = new DiaryItem();
		diaryItem.title = cursor.getString(cursor.getColumnIndex("DIARY_KEY"));
		// The stored category text is turned back with valueOf, so it must equal an enum constant
		// name, matching the category.toString() used as the filter. If a row fails here,
		// queryByCategory still returns the rows read before it.
		diaryItem.type = DiaryType.valueOf(cursor.getString(cursor
			.getColumnIndex("MEMORY_CATEGORY")));
		diaryItem.count = cursor.getInt(cursor.getColumnIndex("DIARY_TIME"));
		diaryItem.selected = cursor.getString(cursor.getColumnIndex("IS_SHOWN")).equals("1");
		return diaryItem;
	}

}
