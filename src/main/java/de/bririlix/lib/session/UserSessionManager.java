/*
 * Singleton that replaces the session's user with a newly answered DOCSUser and posts a
 * LoginStateEvent on the backend EventBus so that the app can react.
 */
package de.bririlix.lib.session;

import android.content.Context;

import de.bririlix.events.LoginStateEvent;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.cellular.lib.backend.events.EventBus;

/**
 * Brings the app in line with what the client service answered about the user.
 */
public final class UserSessionManager {
    private static final UserSessionManager INSTANCE = new UserSessionManager();

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    /** Tells the app that the login state may have changed (the screens and the premium state follow it). */
    public void updateState() {
        EventBus.getInstance().post(new LoginStateEvent());
    }

    /** The session then holds the account as the service answered it after a change. */
    public void updateUser(DOCSUser user, Context context) {
        // The user is set before the event is posted, so handlers of LoginStateEvent already read
        // the new account; setUser also ends any running logout.
        SessionManager.setUser(new UserPreferences(user));
        updateState();
    }
}
