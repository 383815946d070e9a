/*
 * Stores holidays in the HOLIDAY table, with parcel.Config as the row object. widthPx holds the
 * day, heightPx the month, marginTop the year and marginBottom the weekday. title and subtitle
 * hold the local and English names, colorStart a color, colorEnd an alarm time and elevation an
 * alarm time index. toContentValues and cursorToHoliday are the two directions of that mapping,
 * and all public methods except the deletes and the count go through one of them. Reads return
 * null on failure, and writes report success as a boolean.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import parcel.Config;

import java.util.ArrayList;
import java.util.List;

public class HolidayDao {

    private SQLiteDatabase database;

    public HolidayDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Writes each Config field to its HOLIDAY column, and cursorToHoliday reads the same pairs
     * back.
     */
    private ContentValues toContentValues(Config holiday) {
        ContentValues values = new ContentValues();
        values.put("DAY", holiday.widthPx);
        values.put("MONTH", holiday.heightPx);
        values.put("YEAR", holiday.marginTop);
        values.put("DAY_OF_WEEOK", holiday.marginBottom);
        values.put("LOCAL_NAME", holiday.title);
        values.put("EN_NAME", holiday.subtitle);
        values.put("COLOR_INT", holiday.colorStart);
        values.put("ALARM_TIME", holiday.colorEnd);
        values.put("ALARM_TIME_INDEX", holiday.elevation);
        return values;
    }

    private SQLiteDatabase getDatabase() {
        return database;
    }


    /**
     * Reads the current row, taking each column as an int except the two names.
     */
    private Config cursorToHoliday(Cursor cursor) {
        Config holiday = new Config();
        holiday.widthPx = cursor.getInt(cursor.getColumnIndex("DAY"));
        holiday.heightPx = cursor.getInt(cursor.getColumnIndex("MONTH"));
        holiday.marginTop = cursor.getInt(cursor.getColumnIndex("YEAR"));
        holiday.marginBottom = cursor.getInt(cursor.getColumnIndex("DAY_OF_WEEOK"));
        holiday.title = cursor.getString(cursor.getColumnIndex("LOCAL_NAME"));
        holiday.subtitle = cursor.getString(cursor.getColumnIndex("EN_NAME"));
        holiday.colorStart = cursor.getInt(cursor.getColumnIndex("COLOR_INT"));
        holiday.colorEnd = cursor.getInt(cursor.getColumnIndex("ALARM_TIME"));
        holiday.elevation = cursor.getInt(cursor.getColumnIndex("ALARM_TIME_INDEX"));
        return holiday;
    }

    /**
     * Deletes rows on that exact year, month and day, taken from marginTop, heightPx and widthPx.
     * true means the statement ran, even if no row matched.
     */
    public boolean deleteHolidayByDate(Config holiday) {
        try {
            final SQLiteDatabase database = getDatabase();
            database.execSQL("DELETE   FROM HOLIDAY  WHERE YEAR = " + holiday.marginTop + " AND MONTH = " + holiday.heightPx + " AND DAY = " + holiday.widthPx);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ignores the year, so a given month and day is removed from every stored year. For example,
     * month 12 and day 25 deletes that date for each year.
     */
    public boolean deleteHolidayByMonthDay(Config holiday) {
        try {
            final SQLiteDatabase database = getDatabase();
            database.execSQL("DELETE   FROM HOLIDAY  WHERE MONTH = " + holiday.heightPx + " AND DAY = " + holiday.widthPx);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Selects holidays whose alarm time column is positive, so 0 or below means no alarm. It
     * returns null if the query fails.
     */
    public List<Config> getAlarmHolidays() {
        List<Config> holidays = new ArrayList<>();
        final SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HOLIDAY WHERE ALARM_TIME > 0", null);
            if (cursor.moveToFirst()) {
                do {
                    Config holiday = cursorToHoliday(cursor);
                    holidays.add(holiday);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return holidays;
    }


    /**
     * Counts all HOLIDAY rows, returning 0 when the query fails.
     */
    public int getHolidayCount() {
        // Serialized on the database class lock.
        synchronized (DiaryDatabase.class) {
            final SQLiteDatabase database = getDatabase();
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = database.rawQuery("SELECT COUNT (*) FROM HOLIDAY", null);
                // COUNT(*) yields one row, so the first column of that row is the total.
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToNext();
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return count;
        }
    }

    /**
     * When several rows share the date the loop keeps overwriting, so the last row returned wins.
     * No match gives null, as does a failure.
     */
    public Config getHoliday(int year, int month, int day) {
        Config holiday = null;
        final SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HOLIDAY WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day, null);
            if (cursor.moveToFirst()) {
                do {
                    holiday = cursorToHoliday(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return holiday;
    }


    /**
     * An empty list means the month has no holidays, while null means the query failed.
     */
    public List<Config> getHolidaysByMonth(int year, int month) {
        List<Config> holidays = new ArrayList<>();
        final SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HOLIDAY WHERE YEAR = " + year + " AND MONTH = " + month, null);
            if (cursor.moveToFirst()) {
                do {
                    Config holiday = cursorToHoliday(cursor);
                    holidays.add(holiday);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return holidays;
    }

    /**
     * Matches the month and day across all years.
     */
    public List<Config> getHolidaysByMonthDay(int month, int day) {
        List<Config> holidays = new ArrayList<>();
        final SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM HOLIDAY WHERE MONTH = " + month + " AND DAY = " + day, null);
            if (cursor.moveToFirst()) {
                do {
                    Config holiday = cursorToHoliday(cursor);
                    holidays.add(holiday);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return holidays;
    }

    /**
     * Inserts the rows one by one. A failure stops the loop and returns false, and rows inserted
     * before it are not undone here.
     */
    public boolean insertHolidays(List<Config> holidays) {
        final SQLiteDatabase database = getDatabase();
        try {
            for (Config holiday : holidays) {
                // insert each holiday row.
                database.insertOrThrow("HOLIDAY", null, toContentValues(holiday));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
