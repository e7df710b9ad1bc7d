package de.bririlix.fragments.main;

import java.util.Calendar;

/**
 * The EPG grid with one column of shows per channel.
 */
public class DeGridFragment extends ProgramFragment {

    public static DeGridFragment newInstance(Calendar calendar, TimeMode timeMode) {
        return withDay(new DeGridFragment(), calendar, timeMode);
    }
}
