/*
 * Derives the premium state from the session's current user and pushes it to DataManager;
 * setPremium stores nothing, so reload is the only way the state changes.
 */
package de.bririlix.lib.prefs;

import android.content.Context;

import de.bririlix.App;
import de.bririlix.data.DataManager;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.session.UserPreferences;

/**
 * The premium state: what the logged-in user's account, as the client service answered it, says. reload() hands it
 * to DataManager; no setting or stored value can set it.
 */
public final class PremiumPreferences {

    private PremiumPreferences() {
    }

    /** DataManager tells the state it took; nothing is kept, as only the account decides it. */
    public static void setPremium(Context context, boolean premium) {
    }

    public static void reload() {
        UserPreferences user = SessionManager.getUser();
        // When no user is logged in this counts as not premium, so a logout followed by reload
        // sets false.
        DataManager.getInstance(App.getInstance()).setPremium(user != null && user.isPremium());
    }
}
