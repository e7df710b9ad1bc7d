/*
 * Non-instantiable holder of static feature switches; each call reads its boolean resource afresh
 * through the application instance.
 */
package de.bririlix.features;

import de.bririlix.App;
import de.bririlix.R;

/**
 * Switches of single features, set in res/values/tvapp_config.xml.
 */
public final class FeatureToggles {
    private FeatureToggles() {
    }

    public static boolean isRestartEnabled() {
        return App.getInstance().getResources().getBoolean(R.bool.feature_restart);
    }
}
