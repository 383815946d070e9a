/*
 * Reads and writes Schedule rows of the SCHEDULE table through the SQLiteDatabase handed to the
 * constructor. Each query builds SQL text, opens a cursor, maps rows with readSchedule and closes
 * the cursor in a finally block. Writes take two routes: insertSchedule uses ContentValues that
 * leave out the id, while replaceSchedule binds all eleven columns by position, id first. No
 * public method throws; failures are printed or swallowed and show up as false, null, -1 or an
 * empty or partial list.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import parcel.Schedule;

public class ScheduleDao {

    private SQLiteDatabase database = null;

    public ScheduleDao(SQLiteDatabase db) {
        super();
        database = db;
    }

    /**
     * Maps every stored field except SCHEDULE_ID, so a row inserted from these values does not
     * take its id from the Schedule object.
     */
    private ContentValues toContentValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put("SCHEDULE_NAME", schedule.getScheduleName());
        values.put("START_SCHEDULE_TIME", schedule.getStartScheduleTime());
        values.put("END_SCHEDULE_TIME", schedule.getEndScheduleTime());
        values.put("START_DATE_TIME", schedule.getStartDateTime());
        values.put("END_DATE_TIME", schedule.getEndDateTime());
        values.put("COLOR_INT", schedule.getColorInt());
        values.put("ALARM_TIME_INDEX", schedule.getAlarmTimeIndex());
        values.put("ALARM_TIME", schedule.getAlarmTime());
        values.put("MEMO_TEXT", schedule.getMemoText());
        // Put as a Boolean, which Android binds as 1 or 0, the form readSchedule tests for.
        values.put("IS_ALL_DAY", schedule.isAllDay());

        return values;
    }

    private SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Builds a Schedule from the cursor's current row. getColumnIndex returns -1 for a missing
     * column and the Range lint check for that is suppressed, so every SELECT * feeding this must
     * return all the named columns.
     */
    @SuppressLint("Range")
    private Schedule readSchedule(Cursor cursor) {
        Schedule schedule = new Schedule();
        schedule.setScheduleId(cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID")));
        schedule.setScheduleName(cursor.getString(cursor.getColumnIndex("SCHEDULE_NAME")));
        schedule.setStartScheduleTime(cursor.getInt(cursor.getColumnIndex("START_SCHEDULE_TIME")));
        schedule.setEndScheduleTime(cursor.getInt(cursor.getColumnIndex("END_SCHEDULE_TIME")));
        schedule.setStartDateTime(cursor.getInt(cursor.getColumnIndex("START_DATE_TIME")));
        schedule.setEndDateTime(cursor.getInt(cursor.getColumnIndex("END_DATE_TIME")));
        schedule.setColorInt(cursor.getInt(cursor.getColumnIndex("COLOR_INT")));
        schedule.setAlarmTimeIndex(cursor.getInt(cursor.getColumnIndex("ALARM_TIME_INDEX")));
        schedule.setAlarmTime(cursor.getInt(cursor.getColumnIndex("ALARM_TIME")));
        schedule.setMemoText(cursor.getString(cursor.getColumnIndex("MEMO_TEXT")));
        // Read as text, so a stored integer 1 or string "1" counts as all-day; null, 0 or any
        // other value gives false.
        String isAllDay = cursor.getString(cursor.getColumnIndex("IS_ALL_DAY"));
        schedule.setAllDay(Objects.equals(isAllDay, "1"));
        return schedule;
    }

    // Values are bound as arguments so that quotes in name or memo cannot break the statement
    private String buildInsertSql(Schedule schedule) {
        String sql = "INSERT OR REPLACE INTO " + "SCHEDULE" + " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        return sql;
    }

    private Object[] buildInsertArgs(Schedule schedule) {
        // The eleven values fill the placeholders in order with no column list, so this order must
        // match the SCHEDULE table's column order, SCHEDULE_ID first; the all-day flag is written
        // as the text "1" or "0".
        return new Object[] {
                schedule.getScheduleId(),
                schedule.getScheduleName(),
                schedule.getStartScheduleTime(),
                schedule.getEndScheduleTime(),
                schedule.getStartDateTime(),
                schedule.getEndDateTime(),
                schedule.getColorInt(),
                schedule.getAlarmTimeIndex(),
                schedule.getAlarmTime(),
                schedule.getMemoText(),
                schedule.isAllDay() ? "1" : "0"
        };
    }

    /**
     * Returns true whenever the statement runs, even if no row had that id, since execSQL reports
     * no row count; false only when it throws.
     */
    public boolean deleteSchedule(int scheduleId) {
        boolean result = false;
        try {
            getDatabase().execSQL("DELETE " + "  FROM " + "SCHEDULE" + "  WHERE " + "SCHEDULE_ID" + " = " + scheduleId);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only schedules whose ALARM_TIME is above zero, so 0 or a negative value counts as no alarm;
     * earliest START_SCHEDULE_TIME comes first.
     */
    public List<Schedule> getAlarmSchedules() {
        List<Schedule> scheduleList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + "SCHEDULE" +
                    " WHERE " + "ALARM_TIME" + "> 0 " +
                    " ORDER BY " + "START_SCHEDULE_TIME" + " ASC " ;
            cursor = getDatabase().rawQuery(query, null);

            // moveToFirst is false on an empty result, leaving the list empty; an exception
            // mid-loop keeps the rows already added, so the list may be partial.
            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = readSchedule(cursor);
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return scheduleList;
    }

    /**
     * Returns the first matching row, or null both when nothing matches and when the query fails,
     * so callers cannot tell these apart.
     */
    public Schedule findById(int scheduleId) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + "SCHEDULE" + " WHERE " +
                    "SCHEDULE_ID" + " = " + scheduleId;
            cursor = getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                return readSchedule(cursor);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs even after the return inside try, closing the cursor once readSchedule has
            // copied the row.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Matches START_SCHEDULE_TIME exactly and returns the first row's id; with no ORDER BY, which
     * of several rows sharing a start time is first is left to SQLite. -1 means no match or an
     * error.
     */
    public int findIdByStartTime(int startTime) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " +
                    "SCHEDULE" +
                    " WHERE " +
                    "START_SCHEDULE_TIME"  +
                    " = "  +
                    startTime;
            cursor = getDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                Schedule schedule =  readSchedule(cursor);
                return schedule.getScheduleId();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Inclusive containment: a schedule with START_DATE_TIME 10 and END_DATE_TIME 12 is returned
     * for date 10, 11 or 12 but not 13.
     */
    public ArrayList<Schedule> getSchedulesOnDate(int date) {
        ArrayList<Schedule> scheduleList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + "SCHEDULE" +
                    " WHERE " +
                    "START_DATE_TIME" + " <= " + date +
                    " AND " +
                    "END_DATE_TIME"   + " >= " + date +
                    " ORDER BY " + "START_SCHEDULE_TIME" + " ASC ";

            cursor = getDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = readSchedule(cursor);
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return scheduleList;
    }

    /**
     * Overlap test: a schedule spanning 5 to 8 matches the range 8 to 10 because 8 >= 8 and 5 <=
     * 10, but not 9 to 10 because 8 >= 9 fails.
     */
    public ArrayList<Schedule> getSchedulesBetween(int startDate, int endDate) {
        ArrayList<Schedule> scheduleList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + "SCHEDULE" +
                    " WHERE " +
                    "END_DATE_TIME" + " >= " + startDate +
                    " AND " +
                    "START_DATE_TIME"   + " <= " + endDate +
                    " ORDER BY " + "START_SCHEDULE_TIME" + " ASC ";

            cursor = getDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Schedule schedule = readSchedule(cursor);
                    scheduleList.add(schedule);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return scheduleList;
    }

    /**
     * INSERT OR REPLACE removes any row whose unique or primary key value conflicts and writes the
     * new one; failures are only printed and the caller gets no result.
     */
    public void replaceSchedule(Schedule schedule) {
        SQLiteDatabase database = getDatabase();
        try {
            database.execSQL(buildInsertSql(schedule), buildInsertArgs(schedule));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insertOrThrow raises on a constraint failure instead of returning -1; that and any other
     * exception become false with nothing logged.
     */
    public boolean insertSchedule(Schedule schedule) {
        SQLiteDatabase database = getDatabase();
        try {
            database.insertOrThrow(
                    "SCHEDULE",
                    null,
                    toContentValues(schedule)
            );
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
