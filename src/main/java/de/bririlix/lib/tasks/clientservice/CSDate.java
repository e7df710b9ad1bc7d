/*
 * A Date subclass for day-only values that are exchanged as "yyyy-MM-dd" strings, with a Gson
 * adapter for both directions. Both directions use a new SimpleDateFormat fixed to Locale.US and
 * Europe/Berlin, so a value that is read and written back keeps its calendar day whatever the
 * device time zone is. A parse failure is rethrown as JsonParseException.
 */
package de.bririlix.lib.tasks.clientservice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CSDate extends Date {

    /**
     * Required because Date is Serializable.
     */
    private static final long serialVersionUID = -567655255004097487L;
    public static final String FORMAT = "yyyy-MM-dd";

    public CSDate(final long pDate) {
        super(pDate);
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    public static class SerializerAndDeserializer implements JsonDeserializer<CSDate>, JsonSerializer<CSDate> {

        @Override
        public CSDate deserialize(final JsonElement pJsonElement, final Type pType, final JsonDeserializationContext pContext) throws JsonParseException {
            try {
                String dateString = pJsonElement.getAsJsonPrimitive().getAsString();

                // dates are read in the "Europe/Berlin" time zone
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT, Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                // A day string parses to midnight Berlin time, which in winter is 23:00 UTC of the
                // previous day. parse(String) also ignores extra characters after a valid date.
                Date date = simpleDateFormat.parse(dateString);
                return new CSDate(date.getTime());
            } catch (Exception ex) {
                // Let Gson handle this one
                throw new JsonParseException(ex);
            }
        }

        @Override
        public JsonElement serialize(final CSDate pDate, final Type pType, final JsonSerializationContext pJsonSerializationContext) {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT, Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
            // Only the Berlin calendar day is written, and the time of day is lost.
            return new JsonPrimitive(simpleDateFormat.format(pDate));
        }
    }
}
