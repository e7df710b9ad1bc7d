/*
 * Checks the wall clock against a range given as two dates.
 */
package de.bririlix.lib.util;

import android.content.Context;

import java.util.Date;

/**
 * Whether now lies in a time range; a missing start or end leaves that side open.
 */
public final class ChannelTimeUtil {
    private ChannelTimeUtil() {
    }

    public static boolean isInTimeRange(Date start, Date end, Context context) {
        long now = System.currentTimeMillis();
        // The start is inclusive and the end exclusive. With start 1000 and end 2000, a now of
        // 1000 is in range and a now of 2000 is not. With both dates null the result is always
        // true.
        return (start == null || now >= start.getTime()) && (end == null || now < end.getTime());
    }
}
