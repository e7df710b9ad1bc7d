/*
 * Compares JSON objects by their serialized text.
 */
package jsonutil;

import org.json.JSONObject;

/**
 * JSON helpers for the task queue.
 */
public final class JsonUtil {
    /**
     * True when both are null, or both hold the same keys and values (compared as JSON text, so key
     * order counts).
     */
    public static boolean areEqual(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            // Reached only with a null, so this is true just when both are null.
            return first == second;
        }
        return first.toString().equals(second.toString());
    }
}
