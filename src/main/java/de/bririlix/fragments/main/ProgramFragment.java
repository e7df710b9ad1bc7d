package de.bririlix.fragments.main;

import de.bririlix.data.DataManager;
import de.bririlix.fragments.ContentFragment;

import java.util.Calendar;

/**
 * Base of the EPG grids: the shown day and the time the grid scrolls to.
 */
public abstract class ProgramFragment extends ContentFragment {

    public enum TimeMode {
        NOW, PRIMETIME, STARTOFDAY
    }

    private Calendar calendar;
    private TimeMode timeMode;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setTimeMode(TimeMode timeMode) {
        this.timeMode = timeMode;
    }

    public void scrollToTime(TimeMode timeMode, boolean animate) {
        this.timeMode = timeMode;
    }

    /** Loads the grid of "my channels" for the shown day. */
    public void reloadData() {
        DataManager dataManager = DataManager.getInstance(getContext());
        dataManager.loadEPGChannelGrid(dataManager.getSelectedChannelIds(), calendar);
    }

    static <T extends ProgramFragment> T withDay(T fragment, Calendar calendar, TimeMode timeMode) {
        fragment.setCalendar(calendar);
        fragment.setTimeMode(timeMode);
        return fragment;
    }
}
