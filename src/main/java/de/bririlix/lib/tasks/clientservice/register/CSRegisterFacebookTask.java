/*
 * Registers a user linked to a Facebook account. The shared Gson, which writes only @Expose fields
 * and uses the CSDate and Locale adapters, turns the DOCSUser into a JSON tree. The Facebook id is
 * then added before the body goes to the Facebook register URL.
 */
package de.bririlix.lib.tasks.clientservice.register;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONObject;

/**
 * Register a new user with Facebook credentials
 */
public class CSRegisterFacebookTask extends AbstractCSRegisterTask {
    private DOCSUser mUser;
    private String mFacebookId;

    public CSRegisterFacebookTask(Context context, TaskCallback<BackendResponse> listener, DOCSUser user,
                                  String facebookId) {
        super(context, ClientServiceEndpoints.getInstance().registerFacebookUrl(), listener);
        mUser = user;
        mFacebookId = facebookId;
    }

    @Override
    protected String createBody() {
        JSONObject json = new JSONObject();
        String body;
        // Needs both a user and a non-empty id. Otherwise the body is the empty object {} rather
        // than null.
        if (mUser != null && !TextUtils.isEmpty(mFacebookId)) {
            // serialize user object to string
            JsonElement bodyJson = sGson.toJsonTree(mUser);
            // The "facebookId" property is added only if the tree is a JSON object; any other tree
            // shape is sent unchanged.
            if (bodyJson instanceof JsonObject) {
                ((JsonObject) bodyJson).addProperty("facebookId", mFacebookId);
            }
            body = bodyJson.toString();
        } else {
            body = json.toString();
        }
        return body;
    }
}
