/*
 * Contract for in-app purchases. startPurchase needs an Activity, and verifyPurchases checks
 * existing purchases with an optional progress display and a public key. Both report a
 * ResponsePayment through the Callback. Lookup methods map DOCSProducts products or ids to store
 * ids, titles and ownership.
 */
package de.bririlix.lib.purchase;

import android.app.Activity;
import android.content.Context;

import de.base.lib.core.callback.Callback;
import de.bririlix.lib.data.clientservice.DOCSProducts;

public interface PurchaseController {

	void startPurchase(Activity activity, String productId, Callback<ResponsePayment> cb);

	public void verifyPurchases(Context context, Callback<ResponsePayment> cb, boolean showProgress, String publicKey, String... callback);

	public enum ResponsePayment {
		SUCCESS, FAILED, FAILED_OR_CANCEL, BACKEND_FAILED, BOUGHT, NOT_USER_PRODUCT
	}

	String getProductId(DOCSProducts.Product product);

	String getProductStoreId(DOCSProducts.Product product);

	String getProductTitle(DOCSProducts.Product product);

	String getProductTitleById(String googleProductId);

	boolean isProductOwned(DOCSProducts.Product product);

    boolean isProductIdOwned(String productId);

	int getRequestCode();
}
