/*
 * Body for ClientServiceApi.forgotPassword, carrying one address that Gson writes under "email".
 */
package de.bririlix.lib.rest.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the client service to send a new password to the address.
 */
public class ForgotPasswordRequest {
    @SerializedName("email")
    private final String mEmail;

    public ForgotPasswordRequest(String email) {
        mEmail = email;
    }
}
