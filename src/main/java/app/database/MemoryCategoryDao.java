/*
 * Reads and writes memory categories in the MEMORY_CATEGORY table, where each row holds an id,
 * name, color and sort order. Reads build each MemoryCategory through cursorToCategory, and the
 * list queries sort by CATEGORY_ORDER. Writes go through buildInsertSql, whose INSERT OR REPLACE
 * overwrites a row that clashes on a key. save and delete swallow failures without trace, while
 * the list queries return null, so an error can be told apart from an empty result.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.memory.MemoryCategory;

import java.util.ArrayList;

public class MemoryCategoryDao {
	private SQLiteDatabase	database;

	public MemoryCategoryDao(SQLiteDatabase database) {
		this.database = database;
	}

	private SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * The constructor gets 0 as its last argument, and the sort order is then set from
	 * CATEGORY_ORDER, so the stored order is the one the object ends up with.
	 */
	private MemoryCategory cursorToCategory(Cursor cursor) {
		MemoryCategory category = new MemoryCategory(
			cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")),
			cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")),
			cursor.getInt(cursor.getColumnIndex("CATEGORY_COLOR_INT")),0
		);
		category.setSortOrder(
				cursor.getInt(cursor.getColumnIndex("CATEGORY_ORDER")));
		return category;
	}

	/**
	 * The VALUES list is positional, so it depends on the table's columns being in the order id,
	 * name, color, sort order. A name such as Tom's becomes 'Tom''s' in the statement. Id, color
	 * and order are numbers and go in unquoted.
	 */
	public static String buildInsertSql(MemoryCategory category) {
		String name = category.getName();
		// quotes in the name are doubled so the SQL literal stays intact
		if (name != null) {
			name = name.replace("'", "''");
		}
		return "INSERT OR REPLACE INTO MEMORY_CATEGORY"
				+ " VALUES (" 
				+ category.getId() 
				+ ",'" 
				+ name
				+ "' ," 
				+ category.getColor() 
				+ " ,"
				+ category.getSortOrder()
				+ ")";
	}

	public void delete(MemoryCategory category) {
		try {
			this.getDatabase().execSQL(
					"DELETE   FROM MEMORY_CATEGORY  WHERE CATEGORY_ID="
							+ category.getId());
		} catch (Exception ex) {
		}
	}

	public ArrayList<MemoryCategory> getAll() {
		ArrayList<MemoryCategory> list = new ArrayList<MemoryCategory>();
		Cursor cursor = null;
		try {
			cursor = this.getDatabase()
					.rawQuery(
							"SELECT * FROM MEMORY_CATEGORY ORDER BY CATEGORY_ORDER ASC ",
									null);
			if (cursor.moveToFirst()) {
				do {
					MemoryCategory category = this.cursorToCategory(cursor);
					list.add(category);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	public MemoryCategory getById(int category_id) {
		Cursor cursor = null;
		try {
			cursor = this.getDatabase()
					.rawQuery(
							"SELECT * FROM MEMORY_CATEGORY WHERE CATEGORY_ID = " + category_id,
									null);
			// An id with no row returns null, the same value an exception returns.
			if (cursor.getCount() == 0) return null;
			if (cursor.moveToFirst()) {
				return this.cursorToCategory(cursor);
			} else
				return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * The name is wrapped as %name% and matched without regard to case, so "bir" finds "Birthday".
	 * A null name becomes the pattern %null% through string concatenation.
	 */
	public ArrayList<MemoryCategory> searchByName(String name) {
		ArrayList<MemoryCategory> list = new ArrayList<MemoryCategory>();
		Cursor cursor = null;
		try {
			cursor = this.getDatabase()
					.rawQuery(
							"SELECT * FROM MEMORY_CATEGORY WHERE CATEGORY_NAME LIKE ?"
									+ " COLLATE NOCASE  ORDER BY CATEGORY_ORDER ASC ",
									new String[] { "%" + name + "%" });
			if (cursor.moveToFirst()) {
				do {
					MemoryCategory category = this.cursorToCategory(cursor);
					list.add(category);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	public void save(MemoryCategory category) {
		SQLiteDatabase database = this.getDatabase();
		try {
			database.execSQL(buildInsertSql(category));
		} catch (Exception ex) {
		}
	}

}
