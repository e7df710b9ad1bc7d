/*
 * Shared base for the login tasks: subclasses supply the endpoint URL and the request body, while
 * this class parses login responses as DOCSUser and creates an empty DOCSUser as the fallback
 * dataset.
 */
package de.bririlix.lib.tasks.clientservice.login;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.utils.JsonUtils;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;

import java.io.InputStream;

/**
 * Base class for all login tasks
 */
public abstract class AbstractCSLoginTask extends AbstractCSTask {

    public AbstractCSLoginTask(Context context, String url, TaskCallback<BackendResponse> callback) {
        super(context, url, callback);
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
