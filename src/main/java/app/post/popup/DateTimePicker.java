/*
 * Lets the user pick a date, a time, or a date followed by a time through the platform dialogs,
 * and reports the result as epoch milliseconds. The five int fields hold the current selection.
 * The constructor seeds them from a given epoch second, or from the current time when that value
 * is 0. Each dialog callback writes its picks back into the fields, so a later dialog opens on the
 * earlier choice. pickDate reports after the date dialog alone, and pickTime after the time dialog
 * alone. showDatePicker(true) chains the date dialog into the time dialog and reports once, after
 * the time is set.
 */
package app.post.popup;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;

import com.obletro.communication.R;

import android.view.ContextThemeWrapper;

import java.util.Calendar;

import app.util.PrefUtils;

public class DateTimePicker {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(long timeInMillis);
    }

    private Context context;
    private OnDateTimeSetListener listener;

    /**
     * Zero-based as in Calendar, so 0 is January and 11 is December.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * An epochSecond of 0 means "now". The 1000L literal makes the product a long, so
     * 1,700,000,000 seconds becomes 1,700,000,000,000 ms instead of overflowing an int.
     */
    public DateTimePicker(Context context, int epochSecond) {
        this.context = context;
        Calendar calendar = Calendar.getInstance();
        if (epochSecond != 0) {
            calendar.setTimeInMillis(epochSecond * 1000L);
        }
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * When pickTimeAfter is true, the listener is called only from the time dialog's callback, so
     * it never fires if the user leaves the time dialog without setting a time.
     */
    public void showDatePicker(final boolean pickTimeAfter) {
        // Samsung devices on Android 5.0-5.1 get a Holo-themed context
        Context _context = isSamsungAndroid() ? new ContextThemeWrapper(this.context, android.R.style.Theme_Holo_Light_Dialog) : this.context;
        DatePickerDialog datePicker = new DatePickerDialog(_context, R.style.AlarmDialogTheme, (view, year, month, dayOfMonth) -> {
            DateTimePicker.this.year = year;
            DateTimePicker.this.month = month;
            DateTimePicker.this.day = dayOfMonth;

            if (pickTimeAfter) {
                showTimePicker();
            } else {
                // The Calendar starts at the current instant and only year through minute are
                // overwritten, so seconds and milliseconds keep the current clock's values. Hour
                // and minute come from the constructor or from the last time pick.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, DateTimePicker.this.year);
                calendar.set(Calendar.MONTH, DateTimePicker.this.month);
                calendar.set(Calendar.DAY_OF_MONTH, DateTimePicker.this.day);
                calendar.set(Calendar.HOUR_OF_DAY, DateTimePicker.this.hour);
                calendar.set(Calendar.MINUTE, DateTimePicker.this.minute);
                long time = calendar.getTimeInMillis();
                if (listener != null) {
                    listener.onDateTimeSet(time);
                }
            }
        }, this.year, this.month, this.day);
        datePicker.show();
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isSdkInRange(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    private static boolean isSamsungAndroid() {
        // The manufacturer match ignores case, and the SDK range covers API 21 and 22 only.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private void showTimePicker() {
        // Samsung devices on Android 5.0-5.1 get a Holo-themed context
        Context _context = isSamsungAndroid() ? new ContextThemeWrapper(this.context, android.R.style.Theme_Holo_Light_Dialog) : this.context;
        // A stored value of 1 selects the 24-hour view. Any other value, including the default 0,
        // gives the 12-hour view.
        int displayMode = PrefUtils.getInt(_context, "SETTING_PREF", "DISPLAY_TIME_MODE", 0);
        TimePickerDialog timePicker = new TimePickerDialog(_context, R.style.AlarmDialogTheme, (view, hourOfDay, minute) -> {
            DateTimePicker.this.hour = hourOfDay;
            DateTimePicker.this.minute = minute;

            // Year, month and day are read from the fields, so after a chained date pick they hold
            // the date just chosen. As in the date path, seconds and milliseconds keep the current
            // clock's values.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            long time = calendar.getTimeInMillis();
            if (listener != null) {
                listener.onDateTimeSet(time);
            }
        }, this.hour, this.minute, (displayMode == 1));
        timePicker.show();
    }

    public void pickDate() {
        showDatePicker(false);
    }

    public void pickTime() {
        showTimePicker();
    }
}
