/*
 * Registers a user with e-mail and password by serializing the DOCSUser with the shared Gson and
 * sending it to the mail register URL.
 */
package de.bririlix.lib.tasks.clientservice.register;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.utils.ClientServiceEndpoints;

/**
 * Register a new user with username/password credentials
 */
public class CSRegisterMailTask extends AbstractCSRegisterTask {
    private DOCSUser mUser;

    public CSRegisterMailTask(Context context, TaskCallback<BackendResponse> listener, DOCSUser user) {
        super(context, ClientServiceEndpoints.getInstance().registerMailUrl(), listener);
        mUser = user;
    }

    @Override
    protected String createBody() {
        // Returns null when no user is set, where the other register tasks send {}; fields without
        // @Expose are left out.
        return mUser == null ? null : sGson.toJson(mUser);
    }
}
