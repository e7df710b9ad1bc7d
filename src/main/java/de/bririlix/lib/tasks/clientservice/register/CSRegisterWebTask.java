/*
 * Registers a web user by sending the serialized DOCSUser to the web register URL; the base class
 * parses the DOCSUser reply.
 */
package de.bririlix.lib.tasks.clientservice.register;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONObject;

/**
 * Registers a web user.
 */
public class CSRegisterWebTask extends AbstractCSRegisterTask {
    private DOCSUser mUser;

    /**
     * Initialize a new register task
     *
     * @param user The user to register
     */
    public CSRegisterWebTask(Context context, TaskCallback<BackendResponse> listener, DOCSUser user) {
        super(context, ClientServiceEndpoints.getInstance().registerWebUrl(), listener);
        mUser = user;
    }

    @Override
    protected String createBody() {
        JSONObject json = new JSONObject();
        // With no user the body is {}. Otherwise the body is the user's Gson tree as a string,
        // holding only @Expose fields.
        return mUser == null ? json.toString() : sGson.toJsonTree(mUser).toString();
    }

}
