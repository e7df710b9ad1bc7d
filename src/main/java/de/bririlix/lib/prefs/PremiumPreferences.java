package de.bririlix.lib.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import de.bririlix.App;
import de.bririlix.data.DataManager;

/**
 * The stored premium state; reload() hands it back to DataManager.
 */
public final class PremiumPreferences {
    private static final String KEY_PREMIUM = "premium";

    private PremiumPreferences() {
    }

    public static void setPremium(Context context, boolean premium) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public static void reload() {
        App app = App.getInstance();
        DataManager.getInstance(app).setPremium(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(KEY_PREMIUM, false));
    }
}
