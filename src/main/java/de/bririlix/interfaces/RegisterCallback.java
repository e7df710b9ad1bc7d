package de.bririlix.interfaces;

/**
 * Told how a registration ended.
 */
public interface RegisterCallback {

    /** The account was created and its user is logged in. */
    void onRegisterSuccess();

    /** The dialog closed without a new account. */
    void onRegisterAborted();
}
