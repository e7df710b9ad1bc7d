/*
 * Builds the horizontal EPG grid for the shown day: a row of 24 hour labels, a now-marker row when
 * the clock is inside that day, then one row per channel. All rows sit in a horizontal scroll view
 * inside a vertical one. Cell widths come from durations through size, so every row shares the
 * same minute-to-pixel scale. After building, reloadGrid scrolls to the time of the current mode,
 * and scrolling sideways shifts every row's name view by the same amount so the names stay in
 * view.
 */
package de.bririlix.fragments.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.data.list.HorizontalGridItem;
import de.bririlix.data.list.HorizontalGridItemHour;
import de.bririlix.data.list.HorizontalGridItemMore;
import de.bririlix.data.list.HorizontalGridItemNow;
import de.bririlix.data.list.HorizontalGridItemShow;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The EPG grid with the channels' shows side by side along a time axis: a row a channel, each show as wide as it
 * runs, shows shorter than SHORT_MINUTES gathered in one cell; the channels' names stay at the left.
 */
public class UsGridFragment extends ProgramFragment {
    /**
     * Shows running fewer minutes than this are merged into one cell with the short shows right
     * before them.
     */
    private static final int SHORT_MINUTES = 20;
    private HorizontalScrollView timeScroll;
    /**
     * Name views of every row, header rows included, shifted together on horizontal scroll.
     */
    private final List<View> channelNames = new ArrayList<>();

    public static UsGridFragment newInstance(Calendar calendar, TimeMode timeMode) {
        return withDay(new UsGridFragment(), calendar, timeMode);
    }

    @Override
    protected void showGrid() {
        ViewGroup content = getGridContent();
        // Everything is rebuilt on every call, so old rows and their name views are dropped first.
        content.removeAllViews();
        channelNames.clear();
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        long dayStart = getDayStart();

        List<HorizontalGridItem> hours = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            // Each label is an hour wide; the first is the day's start, e.g. 05:00, then 06:00 and
            // on to 04:00.
            hours.add(new HorizontalGridItemHour(size(60), R.layout.list_horizontal_grid_item_hour, TIME.format(dayStart + hour * 3600000L)));
        }
        rows.addView(row(rows, "", hours));
        long now = System.currentTimeMillis();
        // Only while now lies inside the shown day; the marker's width is the minutes since the
        // day's start, e.g. 14:30 gives 570 minutes.
        if (now > dayStart && now < dayStart + 24 * 3600000L) {
            List<HorizontalGridItem> nowMarker = new ArrayList<>();
            nowMarker.add(new HorizontalGridItemNow(size((now - dayStart) / 60000), R.layout.list_horizontal_grid_item_now));
            rows.addView(row(rows, "", nowMarker));
        }
        for (DOEPGGridChannel channel : epgChannels) {
            rows.addView(row(rows, channel.getName(), items(channel, dayStart)));
        }

        timeScroll = new HorizontalScrollView(getContext());
        timeScroll.addView(rows);
        timeScroll.setOnScrollChangeListener((view, x, y, oldX, oldY) -> {
            for (View name : channelNames) {
                // Moving each name by the scroll offset cancels the scroll for it, keeping it at
                // the left edge.
                name.setTranslationX(x);
            }
        });
        ScrollView channelScroll = new ScrollView(getContext());
        channelScroll.addView(timeScroll);
        content.addView(channelScroll);
        // Forces a scroll to the stored mode now that the new rows are in place.
        reloadGrid(timeMode, true);
    }

    /** The channel's cells from the start of the day on; the previous day's placeholder fills the time before its first show. */
    private List<HorizontalGridItem> items(DOEPGGridChannel channel, long dayStart) {
        List<HorizontalGridItem> items = new ArrayList<>();
        // end is where the previous cell ended; starting it at dayStart cuts off any part of a
        // show before the day begins.
        long end = dayStart;
        for (DOBroadcastEntity broadcast : channel.getBroadcastList()) {
            // Counts only the part after the previous cell's end, so overlaps are not drawn twice:
            // a 10:00–11:00 show after one ending at 10:20 gets 40 minutes.
            long minutes = (broadcast.getTimeend() - Math.max(broadcast.getTimestart(), end)) / 60000;
            // Shows wholly covered by earlier cells, or ending before the day start, are dropped
            // and end stays where it was.
            if (minutes <= 0) {
                continue;
            }
            HorizontalGridItem last = items.isEmpty() ? null : items.get(items.size() - 1);
            // With SHORT_MINUTES at 20, 5- and 10-minute shows in a row become one cell 15 minutes
            // wide, while a 20-minute show gets its own cell.
            if (minutes >= SHORT_MINUTES) {
                items.add(new HorizontalGridItemShow(broadcast, size(minutes), broadcast.isTipOfTheDay()));
            } else if (last instanceof HorizontalGridItemMore) {
                ((HorizontalGridItemMore) last).addBroadcastItem(broadcast);
                ((HorizontalGridItemMore) last).setWidth(last.getWidth() + size(minutes));
            } else {
                HorizontalGridItemMore more = new HorizontalGridItemMore(size(minutes));
                more.addBroadcastItem(broadcast);
                items.add(more);
            }
            // Set only for shows that got a width, so the next show is measured from here.
            end = broadcast.getTimeend();
        }
        return items;
    }

    private LinearLayout row(ViewGroup parent, String channelName, List<HorizontalGridItem> items) {
        LinearLayout row = new LinearLayout(parent.getContext());
        TextView name = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_grid_channel_name, row, false);
        name.setText(channelName);
        // Raised above the cells so the shifted name covers the row's shows rather than sliding
        // under them.
        name.setTranslationZ(1);
        // Header rows get an empty name too, which keeps their cells aligned with the channels'
        // cells.
        channelNames.add(name);
        row.addView(name);
        for (HorizontalGridItem item : items) {
            View view;
            if (item instanceof HorizontalGridItemShow) {
                HorizontalGridItemShow show = (HorizontalGridItemShow) item;
                view = showView(row, item.getLayout(), show.getBroadcast(), false);
                // The loupe follows isLoupeForced, and items passes isTipOfTheDay to each show
                // item.
                view.findViewById(R.id.grid_item_tv_loupe).setVisibility(show.isLoupeForced() ? View.VISIBLE : View.GONE);
            } else if (item instanceof HorizontalGridItemMore) {
                view = showsView(row, item.getLayout(), ((HorizontalGridItemMore) item).getBroadcasts());
                view.findViewById(R.id.grid_item_tv_loupe).setVisibility(View.GONE);
            } else {
                // Hour labels and the now marker; setText leaves a layout without the hour field
                // untouched.
                view = LayoutInflater.from(row.getContext()).inflate(item.getLayout(), row, false);
                setText(view, R.id.grid_item_tv_hour, item.toString());
            }
            // The width computed from the duration replaces the layout's own width.
            view.getLayoutParams().width = item.getWidth();
            row.addView(view);
        }
        return row;
    }

    /** Scrolls to a quarter of an hour before the time the mode shows (next to the names); prime time is where the channels' prime-time shows start. */
    @Override
    public void reloadGrid(TimeMode timeMode, boolean force) {
        long time = getTimeModeMillis(timeMode);
        for (DOEPGGridChannel channel : epgChannels) {
            // Only prime time looks at the channels; other modes keep the time from
            // getTimeModeMillis.
            if (timeMode != TimeMode.PRIMETIME || channel.getBroadcastList().isEmpty()) {
                continue;
            }
            // The first channel whose broadcast at its prime-time position is flagged as prime
            // time decides; if none is, 20:15 stays.
            DOBroadcastEntity primeTime = channel.getBroadcastList().get(channel.getPrimeTimeBroadcastPosition());
            if (primeTime.isPrimetime()) {
                time = primeTime.getTimestart();
                break;
            }
        }
        // Minutes from the day start, less 15, never below 0: NOW at 14:30 gives 570 − 15 = 555
        // minutes of width, and a time within the first quarter hour gives 0.
        final int x = size(Math.max(0, (time - getDayStart()) / 60000 - 15));
        // Posted rather than run at once, since showGrid calls this right after adding the rows,
        // before they are laid out.
        timeScroll.post(() -> timeScroll.scrollTo(x, 0));
    }
}
