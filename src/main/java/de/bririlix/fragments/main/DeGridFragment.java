/*
 * Builds a day's EPG grid by hand from LinearLayouts: a row of channel names above a ScrollView
 * that holds the hours column and one equal-width column per channel. showGrid makes the cells
 * with items and turns them into views in column. It also keeps the ScrollView and the first
 * channel's column, which reloadGrid needs to scroll to the mode's time. Every cell height comes
 * from size applied to minutes, so hours and shows share one vertical scale.
 */
package de.bririlix.fragments.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.data.DOEPGGridBlock;
import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.data.list.VerticalGridItem;
import de.bririlix.data.list.VerticalGridItemHour;
import de.bririlix.data.list.VerticalGridItemPrimeTime;
import de.bririlix.data.list.VerticalGridItemShow;
import de.bririlix.data.list.VerticalGridItemSuperfluous;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The EPG grid with one column of shows per channel, from the channels' time blocks: each show as high as it runs,
 * a block's superfluous shows in one cell, the prime-time show marked; the hours at the left.
 */
public class DeGridFragment extends ProgramFragment {
    private ScrollView scroll;
    private LinearLayout firstColumn;

    public static DeGridFragment newInstance(Calendar calendar, TimeMode timeMode) {
        return withDay(new DeGridFragment(), calendar, timeMode);
    }

    @Override
    protected void showGrid() {
        ViewGroup content = getGridContent();
        content.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout names = new LinearLayout(getContext());
        LinearLayout columns = new LinearLayout(getContext());
        long dayStart = getDayStart();

        List<VerticalGridItem> hours = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            // Makes one label per hour of the day, each as high as 60 minutes, showing the time at
            // dayStart plus that many hours in milliseconds.
            hours.add(new VerticalGridItemHour(size(60), R.layout.list_vertical_grid_item_hour, TIME.format(dayStart + hour * 3600000L)));
        }
        // An untitled name cell above the hours column keeps each channel name over its own
        // column.
        names.addView(inflater.inflate(R.layout.list_grid_channel_name, names, false));
        columns.addView(column(hours, false));
        // Reset so that the loop keeps the first channel's column, the one reloadGrid looks in.
        firstColumn = null;
        for (DOEPGGridChannel channel : epgChannels) {
            TextView name = (TextView) inflater.inflate(R.layout.list_grid_channel_name, names, false);
            name.setText(channel.getName());
            // Width 0 with weight 1 splits the width equally among the names. Each column gets the
            // same parameters, so every name sits over its column.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            names.addView(name);
            LinearLayout column = column(items(channel, dayStart), true);
            column.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            columns.addView(column);
            if (firstColumn == null) {
                firstColumn = column;
            }
        }
        scroll = new ScrollView(getContext());
        scroll.addView(columns);
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.addView(names);
        grid.addView(scroll);
        content.addView(grid);
        reloadGrid(timeMode, true);
    }

    /**
     * The channel's cells, block by block: a cell for the superfluous shows, then one for each show, the one at the
     * prime-time list position as the prime-time cell. The previous day's placeholder (not in the blocks) comes first.
     */
    private List<VerticalGridItem> items(DOEPGGridChannel channel, long dayStart) {
        List<VerticalGridItem> items = new ArrayList<>();
        // Only the first entry of the broadcast list is checked for the previous-day placeholder
        // id. Its cell is as high as its running time.
        DOBroadcastEntity first = channel.getBroadcastList().get(0);
        if (first.getId() == DOBroadcastEntity.PREVIOUS_DAY_BROADCAST_ID) {
            items.add(new VerticalGridItemShow(first, size((first.getTimeend() - first.getTimestart()) / 60000)));
        }
        List<DOEPGGridBlock> blocks = new ArrayList<>(channel.getEarlyTimeBlock());
        blocks.addAll(channel.getLateTimeBlock());
        // Counts every cell made from the blocks, superfluous cells included, and is compared with
        // the channel's prime-time list position. The placeholder isn't counted, and reloadGrid
        // makes up for that.
        int position = 0;
        for (DOEPGGridBlock block : blocks) {
            if (block.getSuperfluousBroadcastList() != null) {
                List<DOBroadcastEntity> superfluous = block.getSuperfluousBroadcastList();
                // The cell spans from the first superfluous show's start to the last one's end.
                // For example, shows 05:00–05:30 and 05:30–06:15 give 75 minutes.
                long minutes = (superfluous.get(superfluous.size() - 1).getTimeend() - superfluous.get(0).getTimestart()) / 60000;
                items.add(new VerticalGridItemSuperfluous(superfluous, size(minutes)));
                position++;
            }
            if (block.getBroadcastList() != null) {
                for (DOBroadcastEntity broadcast : block.getBroadcastList()) {
                    int height = size((broadcast.getTimeend() - broadcast.getTimestart()) / 60000);
                    // The prime-time cell needs both the matching position and the broadcast's own
                    // prime-time flag.
                    items.add(position == channel.getPrimeTimeListPosition() && broadcast.isPrimetime()
                            ? new VerticalGridItemPrimeTime(broadcast, height) : new VerticalGridItemShow(broadcast, height));
                    position++;
                }
            }
        }
        return items;
    }

    private LinearLayout column(List<VerticalGridItem> items, boolean shows) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (VerticalGridItem item : items) {
            View view;
            if (item instanceof VerticalGridItemShow) {
                view = showView(column, item.getLayout(), ((VerticalGridItemShow) item).getBroadcast(), false);
            } else if (item instanceof VerticalGridItemPrimeTime) {
                view = showView(column, item.getLayout(), ((VerticalGridItemPrimeTime) item).getBroadcast(), false);
            } else if (item instanceof VerticalGridItemSuperfluous) {
                view = showsView(column, item.getLayout(), ((VerticalGridItemSuperfluous) item).getBroadcasts());
            } else {
                // Any other item, such as an hour label, is inflated into column without being
                // attached, and its text comes from toString.
                view = LayoutInflater.from(getContext()).inflate(item.getLayout(), column, false);
                setText(view, R.id.grid_item_tv_hour, item.toString());
            }
            // Replaces the inflated height with the item's, so each cell's height follows its
            // minutes.
            view.getLayoutParams().height = item.getHeight();
            column.addView(view);
        }
        return column;
    }

    /** Scrolls to the time the mode shows; prime time to the first channel's cell at its prime-time list position. */
    @Override
    public void reloadGrid(TimeMode timeMode, boolean force) {
        // Posted to the ScrollView so it runs after layout, once the cells' getTop values are set.
        scroll.post(() -> {
            // Aims 15 minutes before the mode's time and never above the top. 20:15 is 1215
            // minutes into the day, giving size(1200), while 00:05 gives size(0).
            int y = size(Math.max(0, (getTimeModeMillis(timeMode) - getDayStart()) / 60000 - 15));
            DOEPGGridChannel channel = epgChannels.get(0);
            // The placeholder is firstColumn's first child, so when there is one the prime-time
            // child index moves up by one.
            int placeholders = !channel.getBroadcastList().isEmpty() && channel.getBroadcastList().get(0).getId() == DOBroadcastEntity.PREVIOUS_DAY_BROADCAST_ID ? 1 : 0;
            View primeTime = firstColumn.getChildAt(placeholders + channel.getPrimeTimeListPosition());
            // Only a cell that contains the prime-time view counts; otherwise the time-based
            // offset stays.
            if (timeMode == TimeMode.PRIMETIME && primeTime != null && primeTime.findViewById(R.id.grid_item_primetime) != null) {
                y = primeTime.getTop();
            }
            scroll.scrollTo(0, y);
        });
    }
}
