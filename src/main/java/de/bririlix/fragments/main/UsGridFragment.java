package de.bririlix.fragments.main;

import java.util.Calendar;

/**
 * The EPG grid with the channels' shows side by side along a time axis.
 */
public class UsGridFragment extends ProgramFragment {

    public static UsGridFragment newInstance(Calendar calendar, TimeMode timeMode) {
        return withDay(new UsGridFragment(), calendar, timeMode);
    }
}
