package de.bririlix.util;

import java.util.Calendar;

/**
 * Calendars in the device's zone, as the dialogs' date pickers show them.
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static Calendar createCalendar() {
        return Calendar.getInstance();
    }
}
