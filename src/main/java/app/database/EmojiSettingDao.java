/*
 * Reads and writes the per-emoji hide flags in EMOJI_SETTING on a database handle the caller
 * supplies, storing each flag as the text '1' or '0'; DiaryDbHelper also uses the static SQL
 * builder when it seeds defaults.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EmojiSettingDao {

    private SQLiteDatabase database;

    public EmojiSettingDao(SQLiteDatabase database) {
        this.database = database;
    }

    private SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Any IS_HIDE other than '1' reads as false; a NULL value throws, which getAllEmojiSettings
     * turns into a null result.
     */
    private EmojiSetting readEmojiSetting(Cursor cursor) {
        return new EmojiSetting(cursor.getInt(cursor.getColumnIndex("EMOJI_VALUE")),
                cursor.getString(cursor.getColumnIndex("IS_HIDE")).equals("1"));
    }


    public static String buildInsertSql(EmojiSetting setting) {
        return "INSERT OR REPLACE INTO EMOJI_SETTING VALUES (" +
                setting.getValue() + ",'" +
                (setting.isHide() ? "1" : "0") + "')";
    }

    /**
     * Returns an empty list when the table has no rows and null on any exception; the cursor is
     * closed in finally.
     */
    public List<EmojiSetting> getAllEmojiSettings() {
        Cursor c = null;
        try {
            List<EmojiSetting> list = new ArrayList<>();
            c = getDatabase().rawQuery("SELECT * FROM EMOJI_SETTING ORDER BY EMOJI_VALUE ASC ", null);
            if (c.moveToFirst()) {
                do {
                    list.add(readEmojiSetting(c));
                } while (c.moveToNext());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    /**
     * INSERT OR REPLACE keyed on EMOJI_VALUE overwrites existing rows; the first failure ends the
     * loop, and rows written before it stay.
     */
    public void saveEmojiSettings(List<EmojiSetting> list) {
        try {
            for (EmojiSetting setting : list) {
                getDatabase().execSQL(buildInsertSql(setting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
