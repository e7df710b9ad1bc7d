/*
 * Wraps an ARGB color int and supplies a Gson deserializer that reads it from a JSON color string
 * through Color.parseColor. Any failure, such as a non-primitive element or an unknown format,
 * gives DEFAULT_COLOR instead of an error, so one bad color never aborts a whole parse.
 */
package de.bririlix.lib.tasks.clientservice;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class CSColor {

    /**
     * ARGB with every byte at FF, which is opaque white.
     */
    public static final int DEFAULT_COLOR = 0xFFFFFFFF;

    private int mColor = DEFAULT_COLOR;

    public CSColor(final int pColor) {
        mColor = pColor;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Implements only deserialization; no serializer is provided.
     */
    public static class SerializerAndDeserializer implements JsonDeserializer<CSColor> {

        @Override
        public CSColor deserialize(final JsonElement pJsonElement, final Type pType, final JsonDeserializationContext pContext) {

            CSColor result;
            try {
                String colorString = pJsonElement.getAsJsonPrimitive().getAsString();
                // For example, "#FF0000" gives 0xFFFF0000; parseColor accepts #RRGGBB, #AARRGGBB
                // and a few color names.
                result = new CSColor(Color.parseColor(colorString));
            } catch (Exception e) {
                // Default
                result = new CSColor(DEFAULT_COLOR);
            }

            return result;
        }
    }
}
