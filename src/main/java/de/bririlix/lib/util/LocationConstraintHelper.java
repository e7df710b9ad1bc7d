/*
 * Reads from resources whether offers are limited by country, and builds the request header that
 * names the viewer's country.
 */
package de.bririlix.lib.util;

import de.bririlix.App;
import de.bririlix.R;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * The client service may limit its offers by the viewer's country (R.bool.location_constraint); the requests then
 * name it.
 */
public final class LocationConstraintHelper {
    private LocationConstraintHelper() {
    }

    public static boolean isConstraintEnabled() {
        return App.getInstance().getResources().getBoolean(R.bool.location_constraint);
    }

    public static Map<String, String> getRequestHeaders() {
        // The country comes from the default locale, e.g. "DE" for Locale.GERMANY, not from the
        // device's position. The returned map is immutable.
        return Collections.singletonMap("X-Viewer-Country", Locale.getDefault().getCountry());
    }
}
