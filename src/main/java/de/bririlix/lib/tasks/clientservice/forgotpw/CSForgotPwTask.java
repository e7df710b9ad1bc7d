/*
 * Sends the user's e-mail address as a one-field JSON body to the forgot-password endpoint using
 * POST, and reads the reply as a ClientServiceDO. createBody builds the body from the address
 * stored at construction. parseStream turns the response stream into the data object, and
 * createEmptyDataset supplies an empty object of the same type.
 */
package de.bririlix.lib.tasks.clientservice.forgotpw;

import android.content.Context;
import android.text.TextUtils;

import de.cellular.lib.backend.BackendRequest.RequestMethod;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.ClientServiceDO;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.lib.utils.JsonUtils;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request a new password for the user
 */
public class CSForgotPwTask extends AbstractCSTask {
    /**
     * Address sent as the "email" field; it may be null or empty, and createBody handles both.
     */
    private String mMail;

    public CSForgotPwTask(Context context, TaskCallback<BackendResponse> callback, String email) {
        super(context, ClientServiceEndpoints.getInstance().forgotPasswordUrl(), callback);
        setRequestMethod(RequestMethod.POST);
        mMail = email;
    }

    @Override
    protected String createBody() throws JSONException {
        String body = null;
        if (!TextUtils.isEmpty(mMail)) {
            JSONObject json = new JSONObject();
            json.put("email", mMail);
            body = json.toString();
        }
        return body;
    }

    @Override
    protected BackendResponse parseStream(InputStream stream) {
        return JsonUtils.parse(stream, ClientServiceDO.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new ClientServiceDO();
    }

}
