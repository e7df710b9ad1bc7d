/*
 * Orders broadcast list items by start time in place and reports the screen width that is used to
 * size images.
 */
package de.bririlix.utils;

import android.content.Context;

import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.list.ChannelListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for lists of broadcasts.
 */
public final class BroadcastListUtils {
    private BroadcastListUtils() {
    }

    /** Sorts the broadcasts of the list by their start time, earliest first. */
    public static void sort(List<ChannelListItem> broadcasts) {
        Collections.sort(broadcasts, new Comparator<ChannelListItem>() {
            @Override
            public int compare(ChannelListItem lhs, ChannelListItem rhs) {
                // Every item must be a DOBroadcastEntity, and any other ChannelListItem makes the
                // cast throw ClassCastException. Collections.sort is stable, so items with equal
                // start times keep their order.
                return Long.compare(((DOBroadcastEntity) lhs).getTimestart(), ((DOBroadcastEntity) rhs).getTimestart());
            }
        });
    }

    /** The width images are shown at, the screen's: the size of an image's URL is chosen by it. */
    public static int getImageSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
