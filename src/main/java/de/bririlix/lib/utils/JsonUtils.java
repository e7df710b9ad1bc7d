/*
 * Turns a JSON stream into an object of a given class, using one shared Gson that knows the client
 * service's date format.
 */
package de.bririlix.lib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.bririlix.lib.rest.serializer.CSDate;

import de.cellular.lib.core.log.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads JSON replies (the client service's dates as CSDate); null when the reply can't be read as the class.
 */
public final class JsonUtils {
    /**
     * A built Gson is thread-safe, so this one instance serves every call.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(CSDate.class, new CSDate.SerializerAndDeserializer()).create();

    private JsonUtils() {
    }

    public static <T> T parse(InputStream stream, Class<T> type) {
        try {
            // The stream is decoded as UTF-8 and is not closed here, so closing it stays with the
            // caller. An empty stream yields null.
            return GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), type);
        } catch (RuntimeException e) {
            Logger.error("Error while parsing json", e);
            return null;
        }
    }
}
