/*
 * Loads the client service's products with CSProductsTask on start and after every login state
 * event, and lists those that getShownProducts keeps, each with a buy button. The status line
 * shows the offer, a load failure, or the date until which an active product is paid. Each buy
 * button carries its PremiumProduct as tag; onClick buys at once for a logged-in user and
 * otherwise opens the premium-or-login dialog. purchase is static and needs only an activity and a
 * product.
 */
package de.bririlix.fragments.premium;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import de.base.lib.core.callback.Callback;
import de.bririlix.BaseActivity;
import de.bririlix.R;
import de.bririlix.core.PremiumProduct;
import de.bririlix.events.LoginStateEvent;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.lib.data.clientservice.DOCSProducts;
import de.bririlix.lib.purchase.PurchaseController;
import de.bririlix.lib.purchase.StorePurchaseController;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.tasks.clientservice.CSProductsTask;
import de.bririlix.lib.tracking.Mixpanel;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The premium offer: the client service's products, each with its buy button, and the one the user has paid for.
 * Buying needs a login first; the purchase goes through the store (PurchaseController).
 */
public class PremiumFragment extends ContentFragment implements TaskCallback<BackendResponse>, View.OnClickListener {
    /**
     * Views of the current layout, set in onCreateView and used by loadProducts and
     * onTaskFinished.
     */
    private TextView statusView;
    private ViewGroup productList;
    private View progressView;

    public static PremiumFragment newInstance() {
        return new PremiumFragment();
    }

    /** Buys the product in the store and has the client service confirm it; the result is told in a toast. */
    public static void purchase(final Activity activity, PremiumProduct product) {
        // Tracked before the store flow starts, so a started purchase is counted whatever its
        // outcome.
        Mixpanel.getInstance().trackPurchaseStarted(product.getProduct().getProductName(), Mixpanel.PurchaseFrom.Premium);
        new StorePurchaseController().startPurchase(activity, product.getProduct().getGoogleId(), new Callback<PurchaseController.ResponsePayment>() {
            @Override
            public void onResult(PurchaseController.ResponsePayment result) {
                // SUCCESS and FAILED_OR_CANCEL have their own text; any other result shows the
                // failure text.
                int message = result == PurchaseController.ResponsePayment.SUCCESS ? R.string.premium_purchase_success
                        : result == PurchaseController.ResponsePayment.FAILED_OR_CANCEL ? R.string.premium_purchase_cancelled
                        : R.string.premium_purchase_failed;
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        statusView = view.findViewById(R.id.premium_tv_status);
        productList = view.findViewById(R.id.premium_ll_products);
        progressView = view.findViewById(R.id.premium_pb_progress);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the load so a login change while it runs starts a new load.
        EventBus.getInstance().register(this);
        loadProducts();
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    /** After a login, logout or purchase the user's products may differ. */
    @Subscribe
    public void onLoginStateEvent(LoginStateEvent event) {
        loadProducts();
    }

    private void loadProducts() {
        // The progress stays until onTaskFinished hides it.
        progressView.setVisibility(View.VISIBLE);
        new CSProductsTask(getContext(), this).execute();
    }

    @Override
    public void onTaskFinished(BackendResponse response) {
        // The task can finish after the view is gone, and its views must not be touched then.
        if (getView() == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        productList.removeAllViews();
        // A response of another type, a failed request or no available products all end in the
        // failure text, with the list left empty.
        if (!(response instanceof DOCSProducts) || !response.isRequestSuccess() || ((DOCSProducts) response).getAvailableProducts() == null) {
            statusView.setText(R.string.premium_load_failed);
            return;
        }
        DOCSProducts products = (DOCSProducts) response;
        List<String> active = new ArrayList<>();
        statusView.setText(R.string.premium_offer);
        // No active products counts as none.
        for (DOCSProducts.Product product : products.getActiveProducts() == null ? new ArrayList<DOCSProducts.Product>() : products.getActiveProducts()) {
            active.add(product.getProductId());
            String until = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date(product.getPaidUntil()));
            // Each active product overwrites the status, so with several the last one's date is
            // shown; getPaidUntil is taken as epoch milliseconds.
            statusView.setText(getString(R.string.premium_active, until));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DOCSProducts.Product product : getShownProducts(products.getAvailableProducts())) {
            // A second name line, when present, is joined with a dash: lines A and B give "A – B".
            View item = inflater.inflate(R.layout.premium_product_item, productList, false);
            ((TextView) item.findViewById(R.id.premium_product_tv_name)).setText(TextUtils.isEmpty(product.getProductNameLineTwo())
                    ? product.getProductNameLineOne() : product.getProductNameLineOne() + " – " + product.getProductNameLineTwo());
            // The trial text depends on whether the trial is active; an empty one adds nothing
            // after the price.
            String trial = product.isTrialPeriodActive() ? product.getTrialLineOne() : product.getNoTrialLine();
            ((TextView) item.findViewById(R.id.premium_product_tv_info)).setText(product.getPrice() + (TextUtils.isEmpty(trial) ? "" : ", " + trial));
            TextView buy = item.findViewById(R.id.premium_product_tv_buy);
            // Products already paid for show as bought and cannot be bought again from here.
            boolean bought = active.contains(product.getProductId());
            buy.setText(bought ? R.string.premium_bought : R.string.premium_buy);
            buy.setEnabled(!bought);
            // The tag is how onClick knows which product the button is for.
            buy.setTag(new PremiumProduct(product));
            buy.setOnClickListener(this);
            productList.addView(item);
        }
    }

    /** All products on offer. */
    protected List<DOCSProducts.Product> getShownProducts(List<DOCSProducts.Product> available) {
        // Subclasses narrow this; the order of the list is the order of the buttons.
        return available;
    }

    /** A buy button: a logged-in user buys; otherwise the login comes first, and the purchase after it. */
    @Override
    public void onClick(View view) {
        // Only buy buttons have this listener, each tagged with its PremiumProduct in
        // onTaskFinished.
        PremiumProduct product = (PremiumProduct) view.getTag();
        // A user in SessionManager means the user is logged in.
        if (SessionManager.getUser() != null) {
            purchase(getActivity(), product);
        } else {
            ((BaseActivity) getActivity()).showPremiumOrLoginDialog(product, true, null);
        }
    }
}
