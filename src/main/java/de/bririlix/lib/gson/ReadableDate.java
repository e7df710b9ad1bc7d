/*
 * Gson deserializer that turns a "yyyy-MM-dd HH:mm" string, read as Berlin local time, into a
 * ReadableDate holding that instant. Any failure surfaces as a JsonParseException.
 */
package de.bririlix.lib.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsed from a readable date string.
 */
public class ReadableDate extends Date {

	public ReadableDate(final long date) {
		super(date);
	}

	/**
	 * Raw JsonDeserializer, so deserialize returns Object and parseDate gives the typed result.
	 */
	public static class DateDeserializer implements JsonDeserializer {

		@Override
		public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
			return parseDate(json, typeOfT, context);
		}

		public ReadableDate parseDate(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
			try {
				final String asString = json.getAsJsonPrimitive().getAsString();

				// A fresh formatter is built on each call because SimpleDateFormat keeps mutable
				// state and isn't thread-safe.
				final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
				// Fixing the zone makes the parsed instant independent of the device's zone.
				formatter.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
				final Date parsed = formatter.parse(asString);
				return new ReadableDate(parsed.getTime());
			} catch (final Exception e) {
				// Non-primitive JSON and text that doesn't start with the pattern both end up
				// here.
				throw new JsonParseException(e);
			}
		}
	}
}
