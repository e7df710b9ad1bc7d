/*
 * Writes library errors to Android's error log; a null message appears as the text null.
 */
package de.peltezo.lib.util;

import android.util.Log;

/**
 * Log output of the measurement library.
 */
public class Logger {
	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
