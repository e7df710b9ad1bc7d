/*
 * Reads each feature switch from the boolean resources on every call, through the application
 * instance. Resource qualifiers can therefore give different values per configuration, and App
 * must exist before any call.
 */
package de.bririlix.utils;

import de.bririlix.App;
import de.bririlix.R;

/**
 * Switches of the app's features, set in res/values/tvapp_config.xml.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isLiveTvEnabled() {
        return App.getInstance().getResources().getBoolean(R.bool.feature_live_tv);
    }

    public static boolean isPremiumEnabled() {
        return App.getInstance().getResources().getBoolean(R.bool.feature_premium);
    }

    public static boolean isAlternativePremium() {
        return App.getInstance().getResources().getBoolean(R.bool.feature_alternative_premium);
    }

    /** The full app (not a reduced edition): its tracking, among others. */
    public static boolean isFullVersion() {
        return App.getInstance().getResources().getBoolean(R.bool.feature_full_version);
    }
}
