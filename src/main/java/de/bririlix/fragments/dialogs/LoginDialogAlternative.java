/*
 * Same code as LoginDialog: newInstance sets up a BaseLoginDialog with the callback through
 * withCallback.
 */
package de.bririlix.fragments.dialogs;

/**
 * Login by mail and password or a social account.
 */
public class LoginDialogAlternative extends BaseLoginDialog {

    public static LoginDialogAlternative newInstance(LoginCallback callback) {
        return withCallback(new LoginDialogAlternative(), callback);
    }
}
