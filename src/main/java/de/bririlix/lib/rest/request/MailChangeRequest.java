/*
 * Body for ClientServiceApi.changeMail, carrying the address that Gson writes as "email".
 */
package de.bririlix.lib.rest.request;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's new address.
 */
public class MailChangeRequest {
    @SerializedName("email")
    private final String mEmail;

    public MailChangeRequest(String email) {
        mEmail = email;
    }
}
