/*
 * Holds a Gson adapter that turns a JSON country-code string into a Locale with an empty language,
 * and turns a Locale back into its country code. Only the country part survives a round trip.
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
import java.util.Locale;

public class CSLocale {

    public static class SerializerAndDeserializer implements JsonDeserializer<Locale>, JsonSerializer<Locale> {

        @Override
        public Locale deserialize(final JsonElement pJsonElement, final Type pType, final JsonDeserializationContext pContext) throws JsonParseException {
            try {
                String countryCode = pJsonElement.getAsJsonPrimitive().getAsString();
                // For example, "de" becomes a Locale with country "DE", because Locale upper-cases
                // the country, and with language "". The code is not validated, so any string is
                // accepted.
                return new Locale("", countryCode);
            } catch (Exception ex) {
                // Let Gson handle this one
                throw new JsonParseException(ex);
            }
        }

        @Override
        public JsonElement serialize(final Locale pLocale, final Type pType, final JsonSerializationContext pJsonSerializationContext) {
            // A Locale without a country is written as "", and the language is always dropped.
            return new JsonPrimitive(pLocale.getCountry());
        }
    }
}
