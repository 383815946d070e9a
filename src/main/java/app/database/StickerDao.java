/*
 * Stores and queries Sticker rows in the STICKER table through an SQLiteDatabase supplied by the
 * caller. Rows become Sticker objects via readSticker and are written through toContentValues;
 * queries collect rows in cursor order and close the cursor in finally. Failures are caught:
 * deleteAll only prints them, insertStickers returns false, getDefaultStickers returns what it
 * read so far and getStickersByCategory returns null.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletro.communication.base.database.firebase.datamodels.Sticker;

import java.util.ArrayList;

public class StickerDao {
    private SQLiteDatabase database = null;

    public StickerDao(SQLiteDatabase db) {
        super();
        database = db;
    }

    private ContentValues toContentValues(Sticker sticker) {
        ContentValues values = new ContentValues();
        values.put("STICKER_CATEGORY", sticker.getStickerCategoryIndex());
        values.put("STICKER_INDEX", sticker.getStickerIndex());
        // The image name goes into STICKER_NAME and comes back from that column as the name
        // argument of the Sticker constructor.
        values.put("STICKER_NAME", sticker.getImageName());
        values.put("IS_PREMIUM", sticker.isPremium());
        return values;
    }

    private SQLiteDatabase getDatabase() {
        return database;
    }


    private Sticker readSticker(Cursor cursor) {

        int categoryIndex = cursor.getInt(cursor.getColumnIndex("STICKER_CATEGORY"));
        int stickerIndex = cursor.getInt(cursor.getColumnIndex ("STICKER_INDEX"));
        String stickerName = cursor.getString(cursor.getColumnIndex ("STICKER_NAME"));
        // The premium flag is put as a Boolean, bound as 1 or 0, and reads back true only when the
        // column text is "1".
        boolean isPremium = cursor.getString(cursor.getColumnIndex ("IS_PREMIUM")).equals("1");

        return new Sticker(categoryIndex, stickerIndex, stickerName, isPremium);

    }

    public void deleteAll() {
        try {
            // No WHERE clause, so every sticker row is removed.
            getDatabase().execSQL("DELETE " + "  FROM " + "STICKER" + " ");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Sticker> getDefaultStickers() {
        ArrayList<Sticker> stickerList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Keeps only rows with STICKER_INDEX 0 across all categories, ordered by category
            // ascending.
            String query = "SELECT * FROM " + "STICKER" +
                    " WHERE " + "STICKER_INDEX" +
                    " = 0 "  +
                    " ORDER BY " + "STICKER_CATEGORY" + " ASC ";
            cursor = getDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Sticker sticker = readSticker(cursor);
                    stickerList.add(sticker);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return stickerList;
    }

    public ArrayList<Sticker> getStickersByCategory(int categoryIndex) {
        ArrayList<Sticker> stickerList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + "STICKER" +
                    " WHERE " + "STICKER_CATEGORY" +
                    " = " + categoryIndex +
                    " ORDER BY " + "STICKER_INDEX" + " ASC ";

            cursor = getDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Sticker sticker = readSticker(cursor);
                    stickerList.add(sticker);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike getDefaultStickers, a failure here returns null rather than the partial list,
            // so callers must check for null; finally still closes the cursor.
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return stickerList;
    }

    /**
     * Inserts one row per sticker with no transaction: the first failure stops the loop, rows
     * already inserted stay and false is returned; an empty list returns true.
     */
    public boolean insertStickers(ArrayList<Sticker> stickers) {
        SQLiteDatabase database = getDatabase();
        try {
            for (Sticker sticker : stickers) {
                database.insertOrThrow("STICKER", null, toContentValues(sticker));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
