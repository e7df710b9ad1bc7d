/*
 * Shared base of the EPG grids: it keeps the shown day through EPGGridFragment's selected date,
 * turns a time mode into a time on that day, and builds the show cells and pixel widths that
 * subclasses lay out. A subclass is made by a factory that passes it through withDay, inflates its
 * layout in onCreateView, and fills getGridContent once the grid data is loaded. After that,
 * scrollToTime and reloadData move or refill it. Times are in milliseconds, and widths are pixels
 * per minute of broadcast.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.core.DateFilterFragment;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.fragments.tablet.EPGGridFragment;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.util.CalendarUtils;
import de.cellular.lib.backend.events.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base of the program's EPG grids (the action bar's grid buttons): the shown day, set from the date picker, and the
 * time the grid shows (now, prime time or the start of the day). EPGGridFragment loads the channels' grids.
 */
public abstract class ProgramFragment extends EPGGridFragment implements DateFilterFragment {
    /**
     * HH:mm in the German locale, shared by the show cells and the hour labels of subclasses.
     */
    static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm", Locale.GERMANY);

    public Calendar getCalendar() {
        return getSelectedDate();
    }

    /**
     * Hands the day to EPGGridFragment's onDateChanged; getCalendar reads it back through
     * getSelectedDate.
     */
    public void setCalendar(Calendar calendar) {
        onDateChanged(calendar);
    }

    @Override
    public void setDate(Calendar date) {
        setCalendar(date);
    }

    /** Loads the grid of the shown day again, e.g. for another day or channel category. */
    public void reloadData() {
        // Without a view there is nowhere to show the loaded grid, so nothing is loaded.
        if (getView() != null) {
            loadGrid();
        }
    }

    public void scrollToTime(TimeMode timeMode, boolean animate) {
        // The mode is stored either way; before the data is loaded only the stored mode counts,
        // and the grid scrolls to it when it is first shown.
        setTimeMode(timeMode);
        if (dataLoaded) {
            reloadGrid(timeMode, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_epg_grid, container, false);
    }

    /** The view that the grid's rows or columns go into. */
    protected ViewGroup getGridContent() {
        // Needs the view, so call it only while the fragment has one.
        return getView().findViewById(R.id.fragment_epg_grid_content);
    }

    /** The start (05:00) of the shown day. */
    protected long getDayStart() {
        return CalendarUtils.startOfDay(getCalendar()).getTimeInMillis();
    }

    /** The time the mode shows on the shown day: now, 20:15 or the start of the day. */
    protected long getTimeModeMillis(TimeMode timeMode) {
        // NOW is the clock time only when the shown day is today; on any other day it falls back
        // to the start of that day.
        if (timeMode == TimeMode.NOW && CalendarUtils.isSameDay(getCalendar(), CalendarUtils.startOfDay(CalendarUtils.now()))) {
            return System.currentTimeMillis();
        } else if (timeMode == TimeMode.PRIMETIME) {
            // 15 h 15 min after the day's 05:00 start gives 20:15, since 915 minutes × 60000 is
            // 54,900,000 ms.
            return getDayStart() + (15 * 60 + 15) * 60000L;
        }
        return getDayStart();
    }

    /** A show's cell: its time, title and genre; a click opens its details (not for the previous day's placeholder). */
    protected View showView(ViewGroup parent, int layout, final DOBroadcastEntity broadcast, final boolean live) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        setText(view, R.id.grid_item_tv_time, TIME.format(broadcast.getTimestart()));
        setText(view, R.id.grid_item_tv_title, broadcast.getTitle());
        setText(view, R.id.grid_item_tv_genre, broadcast.getGenre());
        // The previous day's placeholder has no details to open, so it gets no click.
        if (broadcast.getId() != DOBroadcastEntity.PREVIOUS_DAY_BROADCAST_ID) {
            view.setOnClickListener(v -> EventBus.getInstance().post(new ShowDetailsEvent(broadcast, live, false, null)));
        }
        return view;
    }

    /** A cell of several shows: the first one's time, their titles and how many they are; a click opens the first one. */
    protected View showsView(ViewGroup parent, int layout, List<DOBroadcastEntity> broadcasts) {
        // Needs at least one broadcast; the first one's cell supplies the time and the click, and
        // then its title and genre are overwritten.
        View view = showView(parent, layout, broadcasts.get(0), false);
        StringBuilder titles = new StringBuilder();
        for (DOBroadcastEntity broadcast : broadcasts) {
            // The comma goes only between titles: A, B and C give "A, B, C".
            titles.append(titles.length() > 0 ? ", " : "").append(broadcast.getTitle());
        }
        setText(view, R.id.grid_item_tv_title, titles);
        // The genre line becomes the count, e.g. three shows pick the plural string for 3.
        setText(view, R.id.grid_item_tv_genre, getResources().getQuantityString(R.plurals.grid_shows, broadcasts.size(), broadcasts.size()));
        return view;
    }

    /** The grid's length of that many minutes, in pixels. */
    protected int size(long minutes) {
        // Minutes times the pixel size of one minute: at 3 px a minute, an hour is 180 px.
        return (int) (minutes * getResources().getDimensionPixelSize(R.dimen.grid_minute_size));
    }

    protected static void setText(View view, int id, CharSequence text) {
        TextView textView = view.findViewById(id);
        // Layouts without this id are left alone, so cells and labels of different layouts can
        // share this helper.
        if (textView != null) {
            textView.setText(text);
        }
    }

    static <T extends ProgramFragment> T withDay(T fragment, Calendar calendar, TimeMode timeMode) {
        Bundle arguments = new Bundle();
        // The day and the mode (by its enum name) go into the arguments under these keys; the same
        // fragment is returned so factories can return the call directly.
        arguments.putSerializable("de.bririlix.info_date", calendar);
        arguments.putString("de.bririlix.info_mode", timeMode.name());
        fragment.setArguments(arguments);
        return fragment;
    }
}
