/*
 * The Account subtype that the session stores, built straight from a DOCSUser.
 */
package de.bririlix.lib.session;

import de.bririlix.lib.account.Account;
import de.bririlix.lib.data.clientservice.DOCSUser;

/**
 * The logged-in user's account state as the session holds it, built from the client service's answer.
 */
public class UserPreferences extends Account {

    public UserPreferences(DOCSUser user) {
        super(user);
    }

    /** Premium as the service answered the account. */
    public boolean isPremiumLiveTV() {
        // Fixed when the object is built; a new premium state needs a new instance.
        return isPremium();
    }
}
