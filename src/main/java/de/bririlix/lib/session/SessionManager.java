/*
 * Process-wide holder of the logged-in user and a logout-in-progress flag, both volatile statics.
 * beginLogout raises the flag, and any setUser call lowers it, whatever user it sets.
 */
package de.bririlix.lib.session;

/**
 * Holds the logged-in user; null while nobody is logged in. A logout runs until it sets the user to null.
 */
public final class SessionManager {
    private static volatile UserPreferences sUser;
    private static volatile boolean sLogoutRunning;

    private SessionManager() {
    }

    public static UserPreferences getUser() {
        return sUser;
    }

    /**
     * Gives the same value as getUser, under another name.
     */
    public static UserPreferences getUserPreferences() {
        return sUser;
    }

    /** The user the client service answered; null logs the user out. */
    public static void setUser(UserPreferences user) {
        sUser = user;
        // This keeps isLogoutRunning true only between beginLogout and the next setUser.
        sLogoutRunning = false;
    }

    /** A session check starts; until it sets the user it finds, the session holds the user it had (none at a start). */
    public static void beginSessionCheck() {
    }

    public static void beginLogout() {
        sLogoutRunning = true;
    }

    public static boolean isLogoutRunning() {
        return sLogoutRunning;
    }
}
