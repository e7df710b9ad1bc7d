/*
 * Sends an Amazon purchase receipt to the Amazon payment URL as a JSON body holding the Amazon
 * user id and receipt id, and receives a DOCSPurchase through the base class.
 */
package de.bririlix.lib.tasks.clientservice.payment;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.utils.ClientServiceEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an Amazon purchase receipt to the client service
 */
public class CSPaymentAmazonTask extends AbstractCSPaymentTask {
    private String mAmazonUserId;
    private String mReceiptId;

    public CSPaymentAmazonTask(Context context, TaskCallback<BackendResponse> callback, String amazonUserId,
                               String receiptId) {
        super(context, ClientServiceEndpoints.getInstance().paymentAmazonUrl(), callback);
        mAmazonUserId = amazonUserId;
        mReceiptId = receiptId;
    }

    @Override
    protected String createBody() throws JSONException {
        // The body holds just "amazonUserId" and "receiptId"; a null value drops its key, because
        // JSONObject.put removes a key when given null.
        JSONObject json = new JSONObject();
        json.put("amazonUserId", mAmazonUserId);
        json.put("receiptId", mReceiptId);
        return json.toString();
    }
}
