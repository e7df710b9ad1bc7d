/*
 * Runs store purchases against BillingService and confirms them with the client service.
 * startPurchase buys synchronously and, on RESULT_OK, goes on to confirm; verifyPurchases confirms
 * every product the store reports as owned. confirm sends the product's purchase token to the
 * client service through CSPaymentSubscriptionTask, and only a successful DOCSPurchase answer
 * replaces the session's user. The product helpers read ids and names straight from
 * DOCSProducts.Product.
 */
package de.bririlix.lib.purchase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import billing.BillingService;
import de.base.lib.core.callback.Callback;
import de.bririlix.lib.data.clientservice.DOCSProducts;
import de.bririlix.lib.data.clientservice.DOCSPurchase;
import de.bririlix.lib.session.UserSessionManager;
import de.bririlix.lib.tasks.clientservice.payment.CSPaymentSubscriptionTask;
import de.bririlix.payment.util.IabException;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;

/**
 * Purchases through the app store's billing service. A paid subscription is sent to the client service, and only
 * its answer, the user's account, makes the user premium.
 */
public class StorePurchaseController implements PurchaseController {
    /** The purchase's result comes back to the activity, which hands it to the login dialog that bought. */
    private static final int REQUEST_CODE = 29;

    @Override
    public void startPurchase(final Activity activity, final String productId, final Callback<ResponsePayment> cb) {
        int response = BillingService.buy(productId);
        // Any code other than RESULT_OK ends here with FAILED_OR_CANCEL, and no call reaches the
        // client service; the IabException only carries the code into the log.
        if (response != BillingService.RESULT_OK) {
            Log.i("Purchase", "not bought", new IabException(response, "Purchase of " + productId + " not completed"));
            cb.onResult(ResponsePayment.FAILED_OR_CANCEL);
            return;
        }
        confirm(activity, productId, cb);
    }

    /** The products the store says are owned go to the client service again; the publicKey is the service's to check. */
    @Override
    public void verifyPurchases(Context context, Callback<ResponsePayment> cb, boolean showProgress, String publicKey, String... callback) {
        // When nothing is owned, the callback gets NOT_USER_PRODUCT once and the loop runs zero
        // times; otherwise it gets one result for each owned product.
        if (BillingService.getOwnedProductIds().isEmpty()) {
            cb.onResult(ResponsePayment.NOT_USER_PRODUCT);
        }
        for (String productId : BillingService.getOwnedProductIds()) {
            confirm(context, productId, cb);
        }
    }

    private void confirm(final Context context, String productId, final Callback<ResponsePayment> cb) {
        new CSPaymentSubscriptionTask(context, new TaskCallback<BackendResponse>() {
            @Override
            public void onTaskFinished(BackendResponse response) {
                // The answer needs both the success flag and the DOCSPurchase type; a successful
                // answer of any other type counts as BACKEND_FAILED.
                if (response.isRequestSuccess() && response instanceof DOCSPurchase) {
                    // The session is updated before SUCCESS is reported, so the callback already
                    // sees the new account.
                    UserSessionManager.getInstance().updateUser((DOCSPurchase) response, context);
                    cb.onResult(ResponsePayment.SUCCESS);
                } else {
                    cb.onResult(ResponsePayment.BACKEND_FAILED);
                }
            }
        }, BillingService.getPurchaseToken(productId), productId).execute();
    }

    @Override
    public String getProductId(DOCSProducts.Product product) {
        return product.getProductId();
    }

    @Override
    public String getProductStoreId(DOCSProducts.Product product) {
        return product.getGoogleId();
    }

    @Override
    public String getProductTitle(DOCSProducts.Product product) {
        return product.getProductName();
    }

    /** The store's stand-in keeps no titles. */
    @Override
    public String getProductTitleById(String googleProductId) {
        return null;
    }

    @Override
    public boolean isProductOwned(DOCSProducts.Product product) {
        // Ownership is checked by the store id (getGoogleId), the same value getProductStoreId
        // returns, and not by getProductId.
        return isProductIdOwned(product.getGoogleId());
    }

    @Override
    public boolean isProductIdOwned(String productId) {
        return BillingService.getOwnedProductIds().contains(productId);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
