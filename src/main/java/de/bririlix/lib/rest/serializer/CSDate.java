package de.bririlix.lib.rest.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CSDate extends Date {

    /**
     * Fixed so serialized CSDate values stay compatible.
     */
    private static final long serialVersionUID = -567655255004097487L;

    public CSDate(final long date) {
        super(date);
    }

    private static class DateTypeAdapter extends TypeAdapter<CSDate> {

        @Override
        public CSDate read(JsonReader in) throws IOException {
            return readDate(in);
        }

        @Override
        public void write(JsonWriter out, CSDate value) throws IOException {
            writeDate(out, value);
        }

        public CSDate readDate(JsonReader jsonReader) throws IOException {
            // JSON null is consumed and mapped to a null CSDate.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }

            try {
                final String thedate = jsonReader.nextString();
                // Date-only string such as "2016-05-10" becomes midnight Berlin time on that day.
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
                final Date parsed = formatter.parse(thedate);
                return new CSDate(parsed.getTime());
            } catch (final Exception e) {
                throw new JsonParseException(e);
            }
        }

        /**
         * Writing uses the default time zone, not Berlin, so a written date may differ by a day
         * from what readDate parsed. A null date becomes "", which readDate cannot parse back.
         */
        public void writeDate(JsonWriter jsonWriter, CSDate date) throws IOException {
            if (date != null) {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                jsonWriter.value(formatter.format(date));
            } else {
                jsonWriter.value("");
            }
        }
    }

    public static class DateTypeAdapterFactory implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Only the exact CSDate class is handled; returning null lets Gson try other
            // factories.
            if (type.getRawType() == CSDate.class) {
                return (TypeAdapter<T>) new DateTypeAdapter();
            }
            return null;
        }

    }
}
