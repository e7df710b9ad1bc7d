/*
 * Creates a BaseLoginDialog that newInstance hands to withCallback together with the given
 * callback.
 */
package de.bririlix.fragments.dialogs;

/**
 * Login by mail and password or a social account.
 */
public class LoginDialog extends BaseLoginDialog {

    public static LoginDialog newInstance(LoginCallback callback) {
        return withCallback(new LoginDialog(), callback);
    }
}
