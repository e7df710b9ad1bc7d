package de.bririlix.lib.rest.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CSDate extends Date {

    /**
     * Fixed so serialized CSDate values stay compatible.
     */
    private static final long serialVersionUID = -567655255004097487L;
    /**
     * Date only; the time of day is midnight in the device's zone.
     */
    public static final String FORMAT = "yyyy-MM-dd";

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
                if (thedate.isEmpty()) {
                    return null;
                }
                // Date-only string such as "2016-05-10" becomes midnight of that day in the device's
                // zone, the zone the dialogs' calendars show it in.
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                final Date parsed = formatter.parse(thedate);
                return new CSDate(parsed.getTime());
            } catch (final Exception e) {
                throw new JsonParseException(e);
            }
        }

        /**
         * Writing uses the same zone as readDate, so a written date is the day it parsed. A null
         * date becomes "", which readDate reads back as null.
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

    public static class SerializerAndDeserializer implements JsonDeserializer<CSDate>, JsonSerializer<CSDate> {

        @Override
        public CSDate deserialize(final JsonElement pJsonElement, final Type pType, final JsonDeserializationContext pContext) throws JsonParseException {
            try {
                String dateString = pJsonElement.getAsJsonPrimitive().getAsString();
                if (dateString.isEmpty()) {
                    return null;
                }

                // dates are read in the device's time zone, as the type adapter reads them
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT, Locale.US);
                // Using the same zone here and in serialize keeps round trips stable.
                // parse reads only a leading prefix, so trailing text after the date is ignored.
                Date date = simpleDateFormat.parse(dateString);
                return new CSDate(date.getTime());
            } catch (Exception ex) {
                // Let Gson handle this one
                throw new JsonParseException(ex);
            }
        }

        @Override
        public JsonElement serialize(final CSDate pDate, final Type pType, final JsonSerializationContext pJsonSerializationContext) {
            // A new formatter is made per call because SimpleDateFormat is not thread safe.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT, Locale.US);
            return new JsonPrimitive(simpleDateFormat.format(pDate));
        }
    }
}
