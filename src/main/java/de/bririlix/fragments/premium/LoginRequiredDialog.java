/*
 * Builds the notice that buying premium needs a login, and records in Settings that it was seen.
 * Its product must be set before it is shown, so the login button can pass it on to
 * showPremiumOrLoginDialog.
 */
package de.bririlix.fragments.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.bririlix.BaseActivity;
import de.bririlix.R;
import de.bririlix.core.PremiumProduct;
import de.bririlix.utils.Settings;

/**
 * Tells that buying premium needs a login, once; its login button opens the login dialog.
 */
public class LoginRequiredDialog extends DialogFragment {
    private PremiumProduct product;

    public static LoginRequiredDialog newInstance() {
        return new LoginRequiredDialog();
    }

    /**
     * Call before showing; otherwise the login button passes null.
     */
    public void setProduct(PremiumProduct product) {
        this.product = product;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Marked as seen as soon as the dialog is built, so cancelling also counts.
        Settings.getInstance().setLoginRequiredDialogSeen();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_required_title)
                .setMessage(R.string.login_required_message)
                .setPositiveButton(R.string.menu_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the notice is seen now, so the login dialog follows
                        ((BaseActivity) getActivity()).showPremiumOrLoginDialog(product, true, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
