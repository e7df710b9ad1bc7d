/*
 * Holds the app's Adjust events; SIGN_UP is one shared instance created when the class loads.
 */
package de.bririlix.lib.tracking;

import com.adjust.sdk.AdjustEvent;

/**
 * The app's events as Adjust counts them, each under the token of the app's Adjust dashboard.
 */
public final class AdjustEventTokens {
    public static final AdjustEvent SIGN_UP = new AdjustEvent("signup");

    private AdjustEventTokens() {
    }
}
