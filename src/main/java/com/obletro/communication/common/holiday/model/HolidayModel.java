package com.obletro.communication.common.holiday.model;

import java.util.List;

/**
 * One public holiday as the holiday API returns it: the date and its names in one or more
 * languages.
 */
public class HolidayModel {

    private HolidayDate date;
    private List<HolidayName> name;

    public HolidayDate getDate() {
        return date;
    }

    public List<HolidayName> getName() {
        return name;
    }

    public static class HolidayDate {
        private int day;
        private int month;
        private int year;
        private int dayOfWeek;

        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }
    }

    public static class HolidayName {
        private String lang;
        private String text;

        public String getText() {
            return text;
        }
    }
}
