package de.bririlix.lib.session;

import java.util.List;

/**
 * The logged-in user's account state, as the session holds it.
 */
public class UserPreferences {
    private final boolean mPremiumLiveTV;
    private final List<Integer> mAccountPermissions;

    public UserPreferences(boolean premiumLiveTV, List<Integer> accountPermissions) {
        mPremiumLiveTV = premiumLiveTV;
        mAccountPermissions = accountPermissions;
    }

    public boolean isPremiumLiveTV() {
        return mPremiumLiveTV;
    }

    public List<Integer> getAccountPermissions() {
        return mAccountPermissions;
    }
}
