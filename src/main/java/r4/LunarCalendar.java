package r4;

import android.icu.util.ChineseCalendar;
import android.icu.util.ULocale;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Solar (Gregorian) to Korean lunar date conversion, over the platform's Chinese lunisolar
 * calendar. Months and days are 1-based on both sides; the lunar year is counted like the solar
 * one.
 */
public class LunarCalendar {

    /** The Chinese calendar counts years from 2637 BC. */
    private static final int EPOCH_OFFSET = 2637;

    private int year;
    private int month;
    private int day;

    public static LunarCalendar getInstance() {
        return new LunarCalendar();
    }

    /**
     * Converts the solar date; intercalation only applies to lunar input, so a solar date ignores
     * it.
     */
    public void setSolarDate(int solarYear, int solarMonth, int solarDay, boolean intercalation) {
        TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
        Calendar solar = Calendar.getInstance(zone);
        solar.clear();
        solar.set(solarYear, solarMonth - 1, solarDay, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("Asia/Seoul"), ULocale.KOREA);
        lunar.setTimeInMillis(solar.getTimeInMillis());
        year = lunar.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET;
        month = lunar.get(ChineseCalendar.MONTH) + 1;
        day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
