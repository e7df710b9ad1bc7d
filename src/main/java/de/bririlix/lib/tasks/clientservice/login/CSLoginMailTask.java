/*
 * Logs in with e-mail and password by sending both in one JSON object to the mail login URL; the
 * base class reads the reply as a DOCSUser.
 */
package de.bririlix.lib.tasks.clientservice.login;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initialize a login with email/password
 */
public class CSLoginMailTask extends AbstractCSLoginTask {
    private String mEmail;
    private String mPassword;

    public CSLoginMailTask(Context context, TaskCallback<BackendResponse> callback, String email, String password) {
        super(context, ClientServiceEndpoints.getInstance().loginMailUrl(), callback);
        mEmail = email;
        mPassword = password;
    }

    @Override
    protected String createBody() throws JSONException {
        JSONObject credentials = new JSONObject();
        // The endpoint receives the fields "email" and "password". If either value is null, that
        // key is left out of the object rather than written as null.
        credentials.put("email", mEmail);
        credentials.put("password", mPassword);
        return credentials.toString();
    }
}
