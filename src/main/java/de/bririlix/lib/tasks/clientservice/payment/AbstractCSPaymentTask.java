/*
 * Base for purchase tasks: it parses replies as DOCSPurchase and gives subclasses a helper that
 * writes the app's package name into their JSON bodies.
 */
package de.bririlix.lib.tasks.clientservice.payment;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSPurchase;
import de.bririlix.lib.utils.JsonUtils;
import de.bririlix.lib.tasks.clientservice.AbstractCSTask;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractCSPaymentTask extends AbstractCSTask {
    /**
     * Package name of the context passed to the constructor, stored so the body can be built later
     * without holding the context.
     */
    String mPackageName;

    public AbstractCSPaymentTask(Context context, String url, TaskCallback<BackendResponse> callback) {
        super(context, url, callback);
        mPackageName = context.getPackageName();
    }

    @Override
    protected BackendResponse parseStream(InputStream stream) {
        return JsonUtils.parse(stream, DOCSPurchase.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSPurchase();
    }

    /**
     * Writes the "packageName" field into the given object. Subclasses call it while building
     * their body, before or after adding their own fields.
     */
    protected void addPackageName(JSONObject json) throws JSONException {
        json.put("packageName", mPackageName);
    }
}
