/*
 * Base class for client-service update requests. Each subclass supplies its own endpoint and body.
 * This class switches every such request to PUT and makes the response parse as a DOCSUser, with
 * an empty DOCSUser as the fallback dataset.
 */
package de.bririlix.lib.tasks.clientservice.update;

import android.content.Context;

import de.cellular.lib.backend.BackendRequest;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;
import de.bririlix.lib.utils.JsonUtils;

import java.io.InputStream;

public abstract class AbstractCSUpdateTask extends AbstractCSTask {

    public AbstractCSUpdateTask(Context context, String url, TaskCallback<BackendResponse> callback) {
        super(context, url, callback);

        // This runs after the super call, so PUT replaces any request method set while the parent
        // constructor ran.
        setRequestMethod(BackendRequest.RequestMethod.PUT);
    }

    @Override
    protected BackendResponse parseStream(InputStream stream) {
        return JsonUtils.parse(stream, DOCSUser.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSUser();
    }
}
