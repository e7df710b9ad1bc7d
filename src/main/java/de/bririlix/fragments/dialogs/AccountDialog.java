package de.bririlix.fragments.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * The user's account data.
 */
public class AccountDialog extends DialogFragment {

    public static AccountDialog newInstance() {
        return new AccountDialog();
    }
}
