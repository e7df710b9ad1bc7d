/*
 * Registers a user linked to an Amazon account. The shared Gson from AbstractCSRegisterTask turns
 * the DOCSUser into a JSON tree, and the Amazon id is added as one more property before the body
 * goes to the Amazon register URL.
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

public class CSRegisterAmazonTask extends AbstractCSRegisterTask {
    private DOCSUser mUser;
    private String mAmazonId;

    public CSRegisterAmazonTask(Context context, TaskCallback<BackendResponse> listener, DOCSUser user, String amazonId) {
        super(context, ClientServiceEndpoints.getInstance().registerAmazonUrl(), listener);
        mUser = user;
        mAmazonId = amazonId;
    }

    @Override
    protected String createBody() {
        JSONObject json = new JSONObject();
        String jsonBody;
        // Needs both a user and a non-empty id. Otherwise the body is the empty object {} rather
        // than null.
        if (mUser != null && !TextUtils.isEmpty(mAmazonId)) {
            // serialize user object to string
            JsonElement body = sGson.toJsonTree(mUser);
            // The "amazonId" property is added only if the tree is a JSON object; any other tree
            // shape is sent unchanged.
            if (body instanceof JsonObject) {
                ((JsonObject) body).addProperty("amazonId", mAmazonId);
            }
            jsonBody = body.toString();
        } else {
            jsonBody = json.toString();
        }
        return jsonBody;
    }
}
