/*
 * Hands out the client service's account addresses from the ClientServiceEndpoints singleton and
 * keeps the two tracking opt-outs as booleans in the default SharedPreferences. It also looks up
 * shipped labels by resource name and builds the revocation and recommendation addresses under the
 * configured backend address. Everything but the two recommendation getters is static, and those
 * two need an instance. All preference access except isTrackingDisabled goes through the
 * application instance, so App must exist before those calls.
 */
package de.bririlix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.utils.Settings;

/**
 * The app's configuration: the client service's addresses, the tracking consent the user gave (kept in the default
 * SharedPreferences), the labels and the recommendation engine's settings (res/values/tvapp_config.xml).
 */
public class AppConfig {
    /**
     * Each address getter asks the endpoint singleton on every call, so a change there shows up at
     * the next call instead of being cached here.
     */
    public static String getRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerMailUrl();
    }

    public static String getFacebookRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerFacebookUrl();
    }

    public static String getGoogleRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerGoogleUrl();
    }

    public static String getAmazonRegisterUrl() {
        return ClientServiceEndpoints.getInstance().registerAmazonUrl();
    }

    public static String getForgotPasswordUrl() {
        return ClientServiceEndpoints.getInstance().forgotPasswordUrl();
    }

    public static String getChangeProfileUrl() {
        return ClientServiceEndpoints.getInstance().getUpdateDataEndpoint();
    }

    public static String getChangeMailUrl() {
        return ClientServiceEndpoints.getInstance().getUpdateMailEndpoint();
    }

    public static String getChangePasswordUrl() {
        return ClientServiceEndpoints.getInstance().getUpdatePasswordEndpoint();
    }

    /**
     * The keys under which the two opt-outs are stored; renaming them makes earlier choices
     * unreadable, and the getters then fall back to their defaults.
     */
    private static final String KEY_TRACKING_DISABLED = "tracking_disabled";
    private static final String KEY_SOM_TRACKING_DISABLED = "som_tracking_disabled";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    /** @param disabledByDefault what holds while the user has not chosen */
    public static boolean isTrackingDisabled(Context context, boolean disabledByDefault) {
        // Reads through the given context's default preferences, which are the same per-package
        // file the setter writes via the application.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TRACKING_DISABLED, disabledByDefault);
    }

    public static void setTrackingDisabled(boolean disabled) {
        // apply writes to disk asynchronously, but a read right after it in the same process
        // already sees the new value.
        preferences().edit().putBoolean(KEY_TRACKING_DISABLED, disabled).apply();
    }

    public static boolean isSomTrackingDisabled() {
        // Defaults to false, so this tracking counts as allowed until the user disables it.
        return preferences().getBoolean(KEY_SOM_TRACKING_DISABLED, false);
    }

    public static void setSomTrackingDisabled(boolean disabled) {
        preferences().edit().putBoolean(KEY_SOM_TRACKING_DISABLED, disabled).apply();
    }

    /** The backend's key of a label; the app asks for the labels under their own names. */
    public static String getLabelKey(String key) {
        return key;
    }

    /** A label the app ships (string label_KEY), or "" for one it hasn't. */
    public static String getLabel(String key) {
        Context context = App.getInstance();
        // getIdentifier returns 0 when no string resource of that name exists; for example, key
        // "foo" looks up label_foo.
        int id = context.getResources().getIdentifier("label_" + key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getRevocationUrl() {
        return Settings.getInstance().getBaseUrl() + "/revocation";
    }

    /** How many unsent recommendation events are sent together. */
    public int getEventThreshold() {
        return App.getInstance().getResources().getInteger(R.integer.reco_event_threshold);
    }

    public String getRecommendationUrl() {
        return Settings.getInstance().getBaseUrl() + "/reco/events";
    }
}
