/*
 * Reports a subscription purchase to the subscription payment URL. The body holds the package
 * name, subscription id and purchase token, and the reply is read as a DOCSPurchase.
 */
package de.bririlix.lib.tasks.clientservice.payment;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

public class CSPaymentSubscriptionTask extends AbstractCSPaymentTask {
    private String mToken;
	private String mSubscriptionId;


    public CSPaymentSubscriptionTask(Context context, TaskCallback<BackendResponse> callback, String token, String subscriptionId) {
        super(context, ClientServiceEndpoints.getInstance().paymentSubscriptionUrl(), callback);
        mToken = token;
		mSubscriptionId = subscriptionId;
    }

    @Override
    protected String createBody() throws JSONException {
        JSONObject json = new JSONObject();
        // The package name is added through the base helper, so the body looks like
        // {"packageName":…,"subscriptionId":…,"token":…}.
        addPackageName(json);
		json.put("subscriptionId", mSubscriptionId);
        json.put("token", mToken);
        return json.toString();
    }
}
