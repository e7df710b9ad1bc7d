/*
 * Builds a yes/no dialog for logging out. The positive button calls the callback set through
 * setCallback, and the negative button only closes the dialog.
 */
package de.bririlix.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.bririlix.R;

/**
 * Asks before logging out.
 */
public class ConfirmLogoutDialog extends DialogFragment {

    public interface ConfirmLogoutCallback {
        void onConfirmed();
    }

    /**
     * Set after creation through setCallback and may stay null, which onClick allows for.
     */
    private ConfirmLogoutCallback callback;

    public static ConfirmLogoutDialog newInstance() {
        return new ConfirmLogoutDialog();
    }

    public void setCallback(ConfirmLogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.menu_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, confirming only closes the dialog, because
                        // AlertDialog buttons dismiss it once their listener has run.
                        if (callback != null) {
                            callback.onConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
