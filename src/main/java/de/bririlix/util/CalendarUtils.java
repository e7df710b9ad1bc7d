/*
 * Gives calendars for the current moment and reduces a time to the start of its TV day, letting
 * DateUtils move early-morning hours to the day before.
 */
package de.bririlix.util;

import de.bririlix.utils.DateUtils;

import java.util.Calendar;

/**
 * Days of the TV guide as calendars; a day starts at 05:00 (DateUtils).
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    /** A calendar of now, to set a date (e.g. a birthday) on. */
    public static Calendar createCalendar() {
        return Calendar.getInstance();
    }

    /** The start (05:00) of the TV day the time belongs to. */
    public static Calendar startOfDay(Calendar time) {
        // toBroadcastDay works on a clone, so the caller's calendar stays unchanged; 02:30 moves
        // to the previous date and is then set to 05:00:00.000.
        Calendar day = DateUtils.toBroadcastDay(time, null);
        day.set(Calendar.HOUR_OF_DAY, 5);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public static boolean isSameDay(Calendar one, Calendar other) {
        return one.get(Calendar.YEAR) == other.get(Calendar.YEAR) && one.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
