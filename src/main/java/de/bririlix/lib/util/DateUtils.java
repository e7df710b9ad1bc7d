/*
 * Gives the current date and an age in whole years, computed from calendar fields in the default
 * time zone.
 */
package de.bririlix.lib.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the user's account.
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static Date now() {
        return new Date();
    }

    /** The full years from the birthday to the date. */
    public static int calculateAge(Date birthday, Date date) {
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        Calendar at = Calendar.getInstance();
        at.setTime(date);
        // The plain year difference is one too high when the date falls before the birthday in its
        // year. Born 15 May 1990: on 14 May 2020 this gives 30 - 1 = 29, and on 15 May 2020 it
        // gives 30.
        int age = at.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int atMonth = at.get(Calendar.MONTH);
        int bornMonth = born.get(Calendar.MONTH);
        boolean beforeBirthday = atMonth < bornMonth
                || (atMonth == bornMonth && at.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH));
        return beforeBirthday ? age - 1 : age;
    }
}
