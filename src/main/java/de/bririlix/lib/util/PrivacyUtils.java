/*
 * Reads the user's tracking consent through AppConfig and clears the recommendation events still
 * waiting to be sent. It also turns an id into a lowercase hex SHA-256 string.
 */
package de.bririlix.lib.util;

import android.content.Context;

import de.bririlix.service.RecoEventService;
import de.bririlix.util.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The user's consent to tracking and what is deleted when it is withdrawn.
 */
public class PrivacyUtils {

    /** @param disabledByDefault what holds while the user has not chosen */
    public boolean isTrackingDisabled(Context context, boolean disabledByDefault) {
        // This is the only instance method here. It forwards to AppConfig with the same default.
        return AppConfig.isTrackingDisabled(context, disabledByDefault);
    }

    /** Deletes what was kept about the user's viewing: the recommendation events not yet sent. */
    public static void deleteUserData(Context context) {
        RecoEventService.clearEvents(context);
    }

    /** The SHA-256 of the text in hex, so that an id is sent unreadable. */
    public static String hash(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        // The text is encoded as UTF-8 first, so the same id gives the same hash on every device.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Each of the 32 digest bytes becomes two zero-padded hex digits, 64 characters in
            // all. The byte 10 prints as "0a", and a negative byte prints unsigned, so -1 becomes
            // "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
