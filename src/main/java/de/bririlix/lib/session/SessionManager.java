package de.bririlix.lib.session;

/**
 * Holds the logged-in user; null while nobody is logged in.
 */
public final class SessionManager {
    private static UserPreferences sUser;

    private SessionManager() {
    }

    public static UserPreferences getUser() {
        return sUser;
    }

    public static UserPreferences getUserPreferences() {
        return sUser;
    }

    /** Ends the session: null logs the user out. */
    public static void setSession(UserPreferences user) {
        sUser = user;
    }

    public static boolean isLogoutRunning() {
        return false;
    }
}
