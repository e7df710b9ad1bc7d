/*
 * Base for client-service requests. It sets POST, a cached-stream content type and no caching, and
 * adds location-constraint headers when the constraint is enabled or the device is an Amazon
 * device. When the task runs, doInBackground asks the subclass for a body through createBody and
 * attaches it as JSON if it is non-empty. A JSONException is only logged, and the request then
 * goes ahead without a body. parseData is fixed to return null, so responses are expected through
 * the stream hooks.
 */
package de.bririlix.lib.tasks.clientservice;

import android.content.Context;
import android.text.TextUtils;

import de.cellular.lib.backend.BackendRequest;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.backend.tasks.BackendTask;
import de.cellular.lib.core.tasks.TaskCallback;
import de.cellular.lib.core.device.AmazonChecker;
import de.cellular.lib.core.log.Logger;
import de.bririlix.lib.util.LocationConstraintHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCSTask extends BackendTask {

    /**
     * Subclasses may change settings after calling super; CSProductsTask and SessionCheckTask
     * switch the method back to GET.
     */
    public AbstractCSTask(final Context pAppContext, final String pEndpoint, final TaskCallback<BackendResponse> pCallback) {
        super(pAppContext, pEndpoint, pCallback);

        // Default Request Method is for all CS endpoints just POST
        setRequestMethod(BackendRequest.RequestMethod.POST);
        setRequestContentType(BackendRequest.ContentType.CACHED_STREAM); // Because we operate on stream
        if (LocationConstraintHelper.isConstraintEnabled() || AmazonChecker.isAmazonDevice(pAppContext)) { // CS Location Constraint
            addRequestHeaders(LocationConstraintHelper.getRequestHeaders());
        }
        disableCaching(true);
    }

    @Override
    protected BackendResponse doInBackground(final Boolean... pSaveDataInCache) {
        // Fill post body now
        try {
            final String postBody = createBody();
            if (!TextUtils.isEmpty(postBody)) {
                // The body is built on the background thread right before the request, from the
                // subclass fields as they are at that moment.
                setContentBody(postBody, BackendRequest.BodyType.JSON);
            }
        } catch (JSONException e) {
            Logger.error("Error creating post body", e);
        }

        return super.doInBackground(pSaveDataInCache);
    }

    /**
     * Should be overridden to create the post body
     */
    protected String createBody() throws JSONException {
        // The default null means no body is set.
        return null;
    }

    @Override
    protected BackendResponse parseData(JSONObject pJsonObject) {
        // A JSON-typed reply yields null here, so results come through parseStream.
        return null;
    }
}
