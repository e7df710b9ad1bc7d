/*
 * Body for ClientServiceApi.changePassword: both passwords, written by Gson under "oldPassword"
 * and "newPassword".
 */
package de.bririlix.lib.rest.request;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's new password, with the old one that allows the change.
 */
public class PasswordChangeRequest {
    @SerializedName("oldPassword")
    private final String mOldPassword;
    @SerializedName("newPassword")
    private final String mNewPassword;

    /**
     * Argument order matters: the old password comes first, the new one second.
     */
    public PasswordChangeRequest(String oldPassword, String newPassword) {
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }
}
