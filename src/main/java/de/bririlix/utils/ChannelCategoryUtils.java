/*
 * Turns a flat channel list into category rows for the channel overview. groupByCategory buckets
 * channels by category name in a LinkedHashMap, so the first appearance of a category fixes its
 * order. The public methods then either list the category names or put each header before its
 * channels. The "my channels" variant ignores categories and lists only the chosen channels under
 * one header, marking them selected.
 */
package de.bririlix.utils;

import android.content.Context;

import de.bririlix.R;
import de.bririlix.data.DOChannel;
import de.bririlix.data.DOChannelCategory;
import de.bririlix.lib.list.ChannelListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups channels under their categories, in the order the categories first appear in the channel list.
 */
public final class ChannelCategoryUtils {
    private ChannelCategoryUtils() {
    }

    public static List<DOChannelCategory> getCategories(List<DOChannel> channels) {
        List<DOChannelCategory> categories = new ArrayList<>();
        // One entry per distinct category name, so channels in categories A, B and A give the
        // categories A and B.
        for (String name : groupByCategory(channels).keySet()) {
            categories.add(new DOChannelCategory(name));
        }
        return categories;
    }

    /** Each category header followed by its channels. */
    public static List<ChannelListItem> buildCategories(List<DOChannel> channels) {
        List<ChannelListItem> items = new ArrayList<>();
        for (Map.Entry<String, List<DOChannel>> group : groupByCategory(channels).entrySet()) {
            items.add(new DOChannelCategory(group.getKey()));
            items.addAll(group.getValue());
        }
        return items;
    }

    /** The "my channels" header followed by the selected channels in their selected order. */
    public static List<ChannelListItem> buildCategoriesWithMyChannels(Context context, List<DOChannel> channels,
                                                                      List<String> selectedIds) {
        List<ChannelListItem> items = new ArrayList<>();
        items.add(new DOChannelCategory(context.getString(R.string.tv_channel_overview_my_channels)));
        for (String id : selectedIds) {
            for (DOChannel channel : channels) {
                // Looping over the ids on the outside keeps the user's order. A channel whose id
                // appears twice in selectedIds is added twice, and ids without a matching channel
                // are skipped. The selected flag stays set on the passed channel objects, since
                // nothing here clears it.
                if (id.equals(channel.getId())) {
                    channel.setSelected(true);
                    items.add(channel);
                }
            }
        }
        return items;
    }

    private static Map<String, List<DOChannel>> groupByCategory(List<DOChannel> channels) {
        Map<String, List<DOChannel>> groups = new LinkedHashMap<>();
        for (DOChannel channel : channels) {
            // A LinkedHashMap accepts null keys, so channels without a category form a group of
            // their own.
            List<DOChannel> group = groups.get(channel.getCategory());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(channel.getCategory(), group);
            }
            group.add(channel);
        }
        return groups;
    }
}
