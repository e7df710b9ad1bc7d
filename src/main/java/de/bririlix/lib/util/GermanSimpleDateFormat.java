/*
 * Formats and parses dates with the given pattern and locale, setting the time zone to
 * Europe/Berlin instead of the default zone.
 */
package de.bririlix.lib.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SimpleDateFormat working with the German timezone
 */
public class GermanSimpleDateFormat extends SimpleDateFormat {

    public GermanSimpleDateFormat(String pattern, Locale locale) {
        super(pattern, locale);
        setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
    }
}
