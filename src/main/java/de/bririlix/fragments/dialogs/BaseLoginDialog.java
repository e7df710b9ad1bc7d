package de.bririlix.fragments.dialogs;

import android.support.v4.app.DialogFragment;

import de.bririlix.core.PremiumProduct;

/**
 * Base of the login dialogs; the product is the one to buy after logging in.
 */
public abstract class BaseLoginDialog extends DialogFragment {

    /** Told when the user has logged in. */
    public interface LoginCallback {
    }

    private PremiumProduct product;
    private LoginCallback callback;

    public void setProduct(PremiumProduct product) {
        this.product = product;
    }

    static <T extends BaseLoginDialog> T withCallback(T dialog, LoginCallback callback) {
        ((BaseLoginDialog) dialog).callback = callback;
        return dialog;
    }
}
