package de.bririlix.lib.session;

/**
 * Holds the logged-in user; null while nobody is logged in. A session check or a logout runs until it sets the
 * user it found (null for none).
 */
public final class SessionManager {
    private static volatile UserPreferences sUser;
    private static volatile boolean sSessionCheckRunning;
    private static volatile boolean sLogoutRunning;

    private SessionManager() {
    }

    public static UserPreferences getUser() {
        return sUser;
    }

    public static UserPreferences getUserPreferences() {
        return sUser;
    }

    /** The user the client service answered; null logs the user out. */
    public static void setUser(UserPreferences user) {
        sUser = user;
        sSessionCheckRunning = false;
        sLogoutRunning = false;
    }

    public static void beginSessionCheck() {
        sSessionCheckRunning = true;
    }

    public static boolean isSessionCheckRunning() {
        return sSessionCheckRunning;
    }

    public static void beginLogout() {
        sLogoutRunning = true;
    }

    public static boolean isLogoutRunning() {
        return sLogoutRunning;
    }
}
