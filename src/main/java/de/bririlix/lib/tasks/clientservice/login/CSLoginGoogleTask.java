/*
 * Logs in with a Google token by sending it as the single "token" field to the Google login URL;
 * AbstractCSLoginTask parses the reply into a DOCSUser.
 */
package de.bririlix.lib.tasks.clientservice.login;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with a google token
 */
public class CSLoginGoogleTask extends AbstractCSLoginTask {
    private String mToken;

    public CSLoginGoogleTask(Context context, TaskCallback<BackendResponse> callback, String token) {
        super(context, ClientServiceEndpoints.getInstance().loginGoogleUrl(), callback);
        mToken = token;
    }

    @Override
    protected String createBody() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put removes the key when given null, so a null token produces the body {}
        // instead of an error.
        json.put("token", mToken);
        return json.toString();
    }
}
