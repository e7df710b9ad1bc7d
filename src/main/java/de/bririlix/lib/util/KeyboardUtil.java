/*
 * Hides the soft keyboard of whichever window holds focus, and requests the keyboard for a given
 * view.
 */
package de.bririlix.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    /** Hides the keyboard of the dialog's window, or else of the activity's. */
    public static void hideKeyboard(Activity activity, Dialog dialog) {
        // The dialog's focused view takes precedence. If the dialog is null or has no focus, the
        // activity's focused view is used. With neither, nothing happens.
        View focus = dialog != null && dialog.getCurrentFocus() != null ? dialog.getCurrentFocus()
                : activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            ((InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view, Activity activity) {
        if (activity != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
