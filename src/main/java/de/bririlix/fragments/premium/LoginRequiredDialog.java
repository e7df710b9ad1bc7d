package de.bririlix.fragments.premium;

import android.support.v4.app.DialogFragment;

import de.bririlix.core.PremiumProduct;

/**
 * Tells that buying premium needs a login.
 */
public class LoginRequiredDialog extends DialogFragment {
    private PremiumProduct product;

    public static LoginRequiredDialog newInstance() {
        return new LoginRequiredDialog();
    }

    public void setProduct(PremiumProduct product) {
        this.product = product;
    }
}
