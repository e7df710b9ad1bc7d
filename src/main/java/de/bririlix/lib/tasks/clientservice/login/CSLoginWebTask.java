package de.bririlix.lib.tasks.clientservice.login;

import android.content.Context;

import de.cellular.lib.backend.data.Dataset;
import de.cellular.lib.task.listener.TaskListener;
import de.bririlix.lib.utils.ClientServiceEndpoints;

/**
 * Login against the web endpoint; it sends no body of its own and reads the reply as a DOCSUser.
 */
public class CSLoginWebTask extends AbstractCSLoginTask {

    public CSLoginWebTask(Context context, TaskListener<Dataset> callback) {
        super(context, ClientServiceEndpoints.getInstance().loginWebUrl(), callback);
    }

}
