package de.bririlix.lib.account;

import java.util.List;

/**
 * The logged-in user's account.
 */
public class Account {
    private final boolean premium;
    private final List<Integer> accountPermissions;

    public Account(boolean premium, List<Integer> accountPermissions) {
        this.premium = premium;
        this.accountPermissions = accountPermissions;
    }

    /** "Premium" or "Free", as the tracking reports it. */
    public String getAccountType() {
        return premium ? "Premium" : "Free";
    }

    public List<Integer> getAccountPermissions() {
        return accountPermissions;
    }
}
