package de.bririlix.lib.account;

import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.session.UserPreferences;

/**
 * The account of the session's user.
 */
public final class AccountManager {
    private AccountManager() {
    }

    /** Null while nobody is logged in. */
    public static Account getCurrentAccount() {
        UserPreferences user = SessionManager.getUser();
        return user == null ? null : new Account(user.isPremiumLiveTV(), user.getAccountPermissions());
    }
}
