package de.bririlix.fragments.main;

import android.support.v4.app.DialogFragment;

/**
 * Chooses "my channels".
 */
public class MyChannelsDialog extends DialogFragment {

    public static MyChannelsDialog newInstance() {
        return new MyChannelsDialog();
    }
}
