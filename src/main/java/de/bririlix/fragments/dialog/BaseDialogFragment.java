/*
 * Base dialog that inflates the layout named by subclasses, stretches its window to full width and
 * hides the keyboard before requests or child dialogs. A dialog that opens another can be hidden
 * via setChildDialogOpen; the child keeps a reference to it and shows it again when dismissed.
 * handleLogin applies a client-service login to the stored account, the session and the tracking.
 */
package de.bririlix.fragments.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.session.UserSessionManager;
import de.bririlix.lib.tracking.Mixpanel;
import de.bririlix.lib.util.KeyboardUtil;
import de.bririlix.utils.Settings;

/**
 * Base of the app's dialogs: the view of getLayoutId(), the keyboard hidden before a request or a child dialog,
 * a dialog hidden while a child dialog that it opened is shown, and the login of a user the client service answered.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set by setCallingDialog; null for a dialog not opened from another, so dismissal re-shows
     * nothing.
     */
    private BaseDialogFragment callingDialog;

    protected abstract int getLayoutId();

    /** The page name for tracking; null when the dialog has none. */
    protected String getScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /** The dialog's window takes the screen's width. */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and there is no window
        // to size then.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Before a request to the client service: the keyboard goes away. */
    protected void prepareForRequest() {
        KeyboardUtil.hideKeyboard(getActivity(), getDialog());
    }

    protected void beforeChildDialogShown() {
        KeyboardUtil.hideKeyboard(getActivity(), getDialog());
    }

    /** While a child dialog (e.g. a legal page) is open, this dialog is hidden behind it. */
    protected void setChildDialogOpen(boolean open) {
        // Without a dialog there is nothing to hide or show, so the call does nothing.
        if (getDialog() != null) {
            if (open) {
                getDialog().hide();
            } else {
                getDialog().show();
            }
        }
    }

    /** The dialog that opened this one; it shows again when this one closes. */
    public void setCallingDialog(BaseDialogFragment dialog) {
        callingDialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callingDialog != null) {
            callingDialog.setChildDialogOpen(false);
        }
    }

    /** The user the client service answered is logged in: the session holds the account, the app and the tracking follow. */
    protected void handleLogin(DOCSUser user, Mixpanel.LoginMethod method) {
        // The mail is stored first; the login dialog later prefills its mail field from it.
        // Identify precedes trackLogin so the login is recorded for this user.
        Settings.getInstance().setStoredAccount(user.getEmail());
        UserSessionManager.getInstance().updateUser(user, getContext());
        Mixpanel.getInstance().identify(user, getContext());
        Mixpanel.getInstance().trackLogin(method);
    }
}
