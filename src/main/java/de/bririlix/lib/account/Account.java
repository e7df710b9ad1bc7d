/*
 * Holds a user's account fields, copied from a DOCSUser at construction. Name, gender, birthday,
 * email and the newsletter choice can be changed later through setters, while premium and the
 * permission list stay fixed for the object's life. Every mutable field is volatile, so a value
 * set on one thread is seen by the next read on another, though separate fields are written on
 * their own. UserPreferences extends this class, and AccountManager hands out the session's user
 * as this type.
 */
package de.bririlix.lib.account;

import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.rest.serializer.CSDate;

import java.util.List;

/**
 * The logged-in user's account as the client service answered it. The app changes it only after the service
 * accepted a change; premium and the account permissions come from the service alone.
 */
public class Account {
    private volatile String mName;
    private volatile byte mGender;
    private volatile CSDate mBirthday;
    private volatile String mEmail;
    /**
     * Starts true and is not taken from the DOCSUser; only setEmailConfirmed changes it.
     */
    private volatile boolean mEmailConfirmed = true;
    private volatile boolean mNewsletter;
    /**
     * Final, so a change of premium or permissions needs a new Account built from a newer
     * DOCSUser.
     */
    private final boolean mPremium;
    private final List<Integer> mAccountPermissions;

    public Account(DOCSUser user) {
        mName = user.getName();
        mGender = user.getGender();
        mBirthday = user.getBirthday();
        mEmail = user.getEmail();
        mNewsletter = user.hasNewsletter();
        mPremium = user.isPremium();
        mAccountPermissions = user.getAccountPermissions();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** 1 female, 2 male, 0 not given. */
    public byte getGender() {
        return mGender;
    }

    public void setGender(byte gender) {
        mGender = gender;
    }

    public CSDate getBirthday() {
        return mBirthday;
    }

    public void setBirthday(CSDate birthday) {
        mBirthday = birthday;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    /** False after a change of the address, until the service answers the account again. */
    public boolean isEmailConfirmed() {
        return mEmailConfirmed;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        mEmailConfirmed = emailConfirmed;
    }

    public boolean isNewsletterSubscribed() {
        return mNewsletter;
    }

    public void setNewsletterSubscribed(boolean newsletter) {
        mNewsletter = newsletter;
    }

    /** "Premium" or "Free", as the tracking reports it. */
    public String getAccountType() {
        return mPremium ? "Premium" : "Free";
    }

    public boolean isPremium() {
        return mPremium;
    }

    public List<Integer> getAccountPermissions() {
        return mAccountPermissions;
    }
}
