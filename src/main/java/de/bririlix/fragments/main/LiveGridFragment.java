package de.bririlix.fragments.main;

import android.os.Bundle;

import java.util.Calendar;

/**
 * The EPG grid of the live TV channels.
 */
public class LiveGridFragment extends ProgramFragment {

    public static LiveGridFragment newInstance(Calendar calendar, TimeMode timeMode, int width, boolean allChannels, Bundle arguments) {
        LiveGridFragment fragment = withDay(new LiveGridFragment(), calendar, timeMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The channel category changed: loads the grid again. */
    public void reloadChannels() {
        reloadData();
    }
}
