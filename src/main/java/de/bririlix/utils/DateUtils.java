/*
 * Formats and parses dates for feed URLs and for display, and shifts times to the broadcast day,
 * which runs from 05:00 to 05:00. toBroadcastDay is the core: it clones the calendar and steps
 * back one date when the hour is below the start hour. The same-day and outdated checks compare
 * times after that shift.
 */
package de.bririlix.utils;

import android.content.Context;

import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.util.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the TV guide. A broadcast day starts at 05:00, so the hours before belong to the previous day.
 */
public final class DateUtils {
    public static final int FORMAT_ACTIONBAR_DATE = 0;
    private static final int DAY_START_HOUR = 5;
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, dd.MM.", Locale.GERMANY);

    private DateUtils() {
    }

    /** The date as the feeds use it in their URLs, e.g. 2026-12-13. */
    public static String formatDate(Calendar date) {
        // A new formatter is made on each call, with Locale.US so the digits stay ASCII whatever
        // the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    public static String formatDate(long millis, int format, Context context) {
        return new SimpleDateFormat("EE, dd.MM.yyyy", Locale.GERMANY).format(millis);
    }

    public static Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            // An unparsable string is rethrown as an unchecked exception with the input as its
            // message, so callers need no try block.
            throw new IllegalArgumentException(date, e);
        }
        return calendar;
    }

    public static Calendar now(Context context) {
        return Calendar.getInstance();
    }

    public static Calendar getCurrentCalendar(Context context) {
        return now(context);
    }

    public static boolean isBeforeDayStart(Calendar date) {
        // Compares the 24-hour field, so 04:59 counts as before the start and 05:00 does not.
        return date.get(Calendar.HOUR_OF_DAY) < DAY_START_HOUR;
    }

    /** A copy of the date moved to the broadcast day it belongs to. */
    public static Calendar toBroadcastDay(Calendar date, Context context) {
        Calendar day = (Calendar) date.clone();
        if (isBeforeDayStart(day)) {
            // add rolls over month and year, so 02:00 on the first of a month moves to the last
            // day of the month before, keeping the time of day.
            day.add(Calendar.DATE, -1);
        }
        return day;
    }

    public static Calendar adjustCalendar(Calendar date, Context context) {
        return toBroadcastDay(date, context);
    }

    public static boolean isSameBroadcastDay(long millis, long otherMillis) {
        Calendar one = Calendar.getInstance();
        one.setTimeInMillis(millis);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(otherMillis);
        // Compares the shifted days as yyyy-MM-dd strings, so 23:00 on one day and 03:00 on the
        // next give the same string.
        return formatDate(toBroadcastDay(one, null)).equals(formatDate(toBroadcastDay(other, null)));
    }

    /** The clock time of the day, e.g. 20:15. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.GERMANY).format(millis);
    }

    /** True when the time lies before the start of the current broadcast day (05:00, or yesterday's before then). */
    public static boolean isOutdated(long millis, Context context) {
        // At 03:00 the current broadcast day began at 05:00 on the day before, so any time earlier
        // than that counts as outdated.
        return millis < CalendarUtils.startOfDay(now(context)).getTimeInMillis();
    }

    /** True when the broadcast has ended. */
    public static boolean isExpired(DOBroadcastEntity broadcast, Context context) {
        return broadcast.getTimeend() < now(context).getTimeInMillis();
    }

    /** SearchTask's name for isOutdated. */
    public static boolean isBeforeToday(long millis, Context context) {
        return isOutdated(millis, context);
    }

    /** Broadcast times are already in milliseconds (DOBroadcastEntity converts its seconds). */
    public static long toMillis(long time) {
        return time;
    }
}
