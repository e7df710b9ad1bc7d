/*
 * Login task for the web login URL that adds no fields of its own and uses the inherited request
 * body and DOCSUser parsing.
 */
package de.bririlix.lib.tasks.clientservice.login;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.utils.ClientServiceEndpoints;

public class CSLoginWebTask extends AbstractCSLoginTask {

    public CSLoginWebTask(Context context, TaskCallback<BackendResponse> callback) {
        super(context, ClientServiceEndpoints.getInstance().loginWebUrl(), callback);
    }

}
