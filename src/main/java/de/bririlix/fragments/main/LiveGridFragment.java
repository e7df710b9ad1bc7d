/*
 * Shows the day's channels as a ListView of section headers and live rows, kept in items and
 * rendered by the inner LiveAdapter. showGrid sets up the list and its click handler, then
 * reloadGrid fills items for the mode's time. For each category, in the order categories first
 * appear among the channels, it adds a header and then every channel of that category with a show
 * running at that time. liveItem picks that show and the one after it from a channel's broadcast
 * list.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.bririlix.R;
import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.data.EPGLiveItem;
import de.bririlix.data.live.CategoryLiveAdapterItem;
import de.bririlix.data.live.EPGLiveItemLiveAdapterItem;
import de.bririlix.data.live.LiveAdapterItem;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The live grid: under each channel category, each channel's show at the time the mode shows (now or prime time)
 * and the one after it. A click opens the show's details (not the previous day's placeholder's).
 */
public class LiveGridFragment extends ProgramFragment {
    private final List<LiveAdapterItem> items = new ArrayList<>();
    private final LiveAdapter adapter = new LiveAdapter();

    public static LiveGridFragment newInstance(Calendar calendar, TimeMode timeMode, int width, boolean allChannels, Bundle arguments) {
        LiveGridFragment fragment = withDay(new LiveGridFragment(), calendar, timeMode);
        // Extra arguments are added to those the fragment already has rather than replacing them.
        if (arguments != null) {
            fragment.getArguments().putAll(arguments);
        }
        return fragment;
    }

    /** The channel category changed: loads the grid again. */
    public void reloadChannels() {
        reloadData();
    }

    @Override
    protected void showGrid() {
        ViewGroup content = getGridContent();
        content.removeAllViews();
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The cast holds because LiveAdapter.isEnabled turns header rows off, so only live
            // rows can be clicked.
            DOBroadcastEntity live = ((EPGLiveItemLiveAdapterItem) items.get(position)).getEpgLiveItem().getLiveBroadcast();
            if (live.getId() != DOBroadcastEntity.PREVIOUS_DAY_BROADCAST_ID) {
                EventBus.getInstance().post(new ShowDetailsEvent(live, true, false, null));
            }
        });
        content.addView(list);
        reloadGrid(timeMode, true);
    }

    /** Lists the channels' shows at the time the mode shows, by category in the channels' order. */
    @Override
    public void reloadGrid(TimeMode timeMode, boolean force) {
        long time = getTimeModeMillis(timeMode);
        // items is rebuilt from scratch on each call, and then the adapter is told to redraw.
        items.clear();
        List<String> categories = new ArrayList<>();
        for (DOEPGGridChannel channel : epgChannels) {
            if (!categories.contains(channel.getCategory())) {
                categories.add(channel.getCategory());
            }
        }
        for (int section = 0; section < categories.size(); section++) {
            items.add(new CategoryLiveAdapterItem(section, categories.get(section)));
            for (DOEPGGridChannel channel : epgChannels) {
                EPGLiveItem liveItem = liveItem(channel, time);
                // Channels with no show at that time are left out, so a category header can stand
                // with no rows under it.
                if (channel.getCategory().equals(categories.get(section)) && liveItem.getLiveBroadcast() != null) {
                    items.add(new EPGLiveItemLiveAdapterItem(section, liveItem));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static EPGLiveItem liveItem(DOEPGGridChannel channel, long time) {
        EPGLiveItem liveItem = new EPGLiveItem();
        // Walks the list in order. The first show whose half-open interval holds the time becomes
        // live, and the entry after it becomes next. At 21:00, a show from 20:00 to 21:00 isn't
        // live, but one from 21:00 to 22:00 is.
        for (DOBroadcastEntity broadcast : channel.getBroadcastList()) {
            if (liveItem.getLiveBroadcast() != null) {
                // Reached one entry after the live show was found, and break keeps only that
                // entry. If the live show is the last one, next stays unset.
                liveItem.setNextBroadcast(broadcast);
                break;
            } else if (broadcast.getTimestart() <= time && time < broadcast.getTimeend()) {
                liveItem.setLiveBroadcast(broadcast);
            }
        }
        return liveItem;
    }

    private class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LiveAdapterItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, 0 for headers and 1 for shows, so a recycled convertView always has
            // the layout its row needs.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof CategoryLiveAdapterItem ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only show rows can be clicked; headers are just labels.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveAdapterItem item = items.get(position);
            if (item instanceof CategoryLiveAdapterItem) {
                View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_live_category, parent, false);
                setText(view, R.id.live_tv_category, ((CategoryLiveAdapterItem) item).getCategory());
                return view;
            }
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_live_item, parent, false);
            // Rows of type 1 always hold an EPGLiveItemLiveAdapterItem with a live show set, since
            // reloadGrid adds no others.
            EPGLiveItem liveItem = ((EPGLiveItemLiveAdapterItem) item).getEpgLiveItem();
            DOBroadcastEntity live = liveItem.getLiveBroadcast();
            DOBroadcastEntity next = liveItem.getNextBroadcast();
            setText(view, R.id.live_tv_channel, live.getBroadcasterName());
            setText(view, R.id.grid_item_tv_time, TIME.format(live.getTimestart()) + "–" + TIME.format(live.getTimeend()));
            setText(view, R.id.grid_item_tv_title, live.getTitle());
            // The next line stays empty when the channel has no further show.
            setText(view, R.id.live_tv_next, next == null ? "" : getString(R.string.live_next, TIME.format(next.getTimestart()), next.getTitle()));
            return view;
        }
    }
}
