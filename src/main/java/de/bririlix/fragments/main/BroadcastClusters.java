/*
 * Gathers lists of broadcasts into titled clusters of teasers and hands them to a ClusterAdapter
 * for the ListView that createList inflates. Callers call clear, then add for each titled list,
 * then show. add keeps only broadcasts whose broadcaster id DataManager maps to a channel, and it
 * drops any cluster left empty. The broadcasts map links each teaser element back to its
 * broadcast, so that a click can post a ShowDetailsEvent for it on the EventBus.
 */
package de.bririlix.fragments.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import de.bririlix.R;
import de.bririlix.adapters.ClusterAdapter;
import de.bririlix.data.DOChannel;
import de.bririlix.data.DataManager;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.mvp.model.Cluster;
import de.bririlix.mvp.model.ClusterElement;
import de.bririlix.mvp.model.ClusterElementChannel;
import de.bririlix.mvp.model.ClusterOutbrainAds;
import de.bririlix.types.MediaTippsCategory;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of a section of broadcasts (tips, media library, social ranking): a cluster of teasers each, shown on the
 * channels the user can see; a click on a teaser opens the broadcast's details.
 */
class BroadcastClusters implements ClusterAdapter.OnElementClickListener {
    private final Map<ClusterElement, DOBroadcastEntity> broadcasts = new HashMap<>();
    private final List<Cluster> clusters = new ArrayList<>();
    private final ClusterAdapter adapter = new ClusterAdapter(this);
    private final Context context;

    BroadcastClusters(Context context) {
        this.context = context;
    }

    ListView createList(LayoutInflater inflater, ViewGroup container) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_highlights, container, false);
        list.setAdapter(adapter);
        return list;
    }

    /** The categories, the given one first. */
    static List<MediaTippsCategory> categories(MediaTippsCategory first) {
        // Each value appears exactly once. With values A, B and C and first set to B, the result
        // is B, A, C.
        List<MediaTippsCategory> categories = new ArrayList<>();
        categories.add(first);
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            if (category != first) {
                categories.add(category);
            }
        }
        return categories;
    }

    void clear() {
        clusters.clear();
        broadcasts.clear();
    }

    /** Adds a cluster of the broadcasts, if any is on a channel the user can see. */
    void add(String title, List<? extends DOBroadcastEntity> list) {
        Cluster cluster = new Cluster();
        cluster.setTitle(title);
        cluster.setElements(new ArrayList<>());
        // A null list counts as empty, so its cluster stays empty and isn't added.
        for (DOBroadcastEntity broadcast : list != null ? list : new ArrayList<DOBroadcastEntity>()) {
            DOChannel channel = DataManager.getInstance(context).getChannelById(broadcast.getBroadcasterId());
            if (channel != null) {
                ClusterElementChannel element = new ClusterElementChannel(broadcast, channel);
                cluster.getElements().add(element);
                broadcasts.put(element, broadcast);
            }
        }
        if (!cluster.getElements().isEmpty()) {
            clusters.add(cluster);
        }
    }

    int clusterCount() {
        return clusters.size();
    }

    /** The clusters, the Outbrain ads after the first (none: the native Outbrain SDK, which would fetch them, isn't in the app). */
    void show() {
        // Works on a copy so the ads entry never enters clusters, which keeps clusterOf's indexes
        // those of the added clusters. The ads go at index min(1, size): after the first cluster
        // when there is one (three clusters give index 1), and at 0 when none was added.
        List<Cluster> shown = new ArrayList<>(clusters);
        shown.add(Math.min(1, shown.size()), new ClusterOutbrainAds(null));
        adapter.setClusters(shown);
    }

    /** Which cluster the element is in, by the order the clusters were added. */
    int clusterOf(ClusterElement element) {
        // Matches through the list's contains and returns -1 for an element in no cluster, such as
        // one from before the last clear.
        for (int i = 0; i < clusters.size(); i++) {
            if (clusters.get(i).getElements().contains(element)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onElementClick(ClusterElement element) {
        EventBus.getInstance().post(new ShowDetailsEvent(broadcasts.get(element), false, false, null));
    }
}
