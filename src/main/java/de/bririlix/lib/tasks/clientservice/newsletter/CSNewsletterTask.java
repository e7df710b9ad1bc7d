/*
 * Subscribes to or unsubscribes from the newsletter at one endpoint, choosing the HTTP method from
 * a flag: POST subscribes and DELETE unsubscribes. No body is built here, and the reply is parsed
 * as a DOCSNewsletter.
 */
package de.bririlix.lib.tasks.clientservice.newsletter;

import android.content.Context;

import de.cellular.lib.backend.BackendRequest.RequestMethod;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSNewsletter;
import de.bririlix.lib.utils.ClientServiceEndpoints;
import de.bririlix.lib.utils.JsonUtils;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;

import java.io.InputStream;

/**
 * With this Task a user can subscribe or unsubscribe to the newsletter.
 */
public class CSNewsletterTask extends AbstractCSTask {

    public CSNewsletterTask(Context context, TaskCallback<BackendResponse> listener, boolean subscribe) {
        super(context, ClientServiceEndpoints.getInstance().newsletterUrl(), listener);
        // The flag is read only here; e.g. subscribe=false sends a DELETE to the same newsletter
        // URL.
        if (subscribe) {
            setRequestMethod(RequestMethod.POST);
        } else {
            setRequestMethod(RequestMethod.DELETE);
        }
    }

    @Override
    protected BackendResponse parseStream(InputStream stream) {
        return JsonUtils.parse(stream, DOCSNewsletter.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSNewsletter();
    }
}
