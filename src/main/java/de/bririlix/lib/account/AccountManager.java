/*
 * Static access to the session's account; it returns SessionManager's current user object itself.
 */
package de.bririlix.lib.account;

import de.bririlix.lib.session.SessionManager;

/**
 * The account of the user the session holds.
 */
public final class AccountManager {
    private AccountManager() {
    }

    /** Null while nobody is logged in. */
    public static Account getAccount() {
        return SessionManager.getUser();
    }
}
