/*
 * onStart registers with the EventBus and asks DataManager for the start list. The DOStartList
 * answer arrives in onStartListReceived, which rebuilds the clusters and hands them to the
 * ClusterAdapter. The broadcasts map links each shown element to its broadcast so that
 * onElementClick can post a ShowDetailsEvent. isLiveTv, read from the arguments, decides the
 * title, the filter on running teasers and the flag passed in the event.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import de.bririlix.R;
import de.bririlix.adapters.ClusterAdapter;
import de.bririlix.data.DOChannel;
import de.bririlix.data.DOStartList;
import de.bririlix.data.DOStartTeaser;
import de.bririlix.data.DataManager;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.mvp.model.Cluster;
import de.bririlix.mvp.model.ClusterElement;
import de.bririlix.mvp.model.ClusterElementChannel;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start section: the start page's teasers (DataManager.loadStartList), a cluster of teasers for each kind of
 * teaser, on the channels the user can see. Opened from a live TV link, the live TV highlights: the teasers running
 * now. A click opens the broadcast's details.
 */
public class HighlightsFragment extends ContentFragment implements ClusterAdapter.OnElementClickListener {
    private final Map<ClusterElement, DOBroadcastEntity> broadcasts = new HashMap<>();
    private ClusterAdapter adapter;

    public static HighlightsFragment newInstance(int width, Bundle arguments) {
        HighlightsFragment fragment = new HighlightsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private boolean isLiveTv() {
        // True only when the arguments hold the string livetv under this key; with no arguments
        // these are the normal highlights.
        return getArguments() != null && "livetv".equals(getArguments().getString("DeepLinkActivity.DEEPLINK_EXTRA"));
    }

    public String getTitle() {
        return getString(isLiveTv() ? R.string.menu_highlights_livetv : R.string.menu_highlights);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_highlights, container, false);
        adapter = new ClusterAdapter(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
        DataManager.getInstance(getContext()).loadStartList();
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onStartListReceived(DOStartList response) {
        // A failed request or a missing list leaves the clusters shown before unchanged.
        if (!response.isRequestSuccess() || response.getBroadcastList() == null) {
            return;
        }
        String[] titles = getResources().getStringArray(R.array.highlights_cluster_titles);
        // LinkedHashMap keeps the clusters in the order each type first appears in the response.
        Map<DOStartTeaser.StartTeaserType, Cluster> clusters = new LinkedHashMap<>();
        // Cleared on each response, because the elements are new objects every time.
        broadcasts.clear();
        long now = System.currentTimeMillis();
        for (DOStartTeaser teaser : response.getBroadcastList()) {
            DOStartTeaser.StartTeaserType type = DOStartTeaser.StartTeaserType.getType(teaser.getType());
            DOBroadcastEntity broadcast = teaser.getBroadcast();
            DOChannel channel = DataManager.getInstance(getContext()).getChannelById(broadcast.getBroadcasterId());
            // Skips teasers of unknown type or on a channel the user doesn't have, and for live TV
            // also those not running now. With now at 20:30, a show from 20:15 to 21:00 stays and
            // one ending at 20:30 is dropped.
            if (type == null || channel == null || isLiveTv() && (broadcast.getTimestart() > now || broadcast.getTimeend() <= now)) {
                continue;
            }
            if (!clusters.containsKey(type)) {
                Cluster cluster = new Cluster();
                // The title array is indexed by the type's ordinal, so it needs an entry for each
                // type.
                cluster.setTitle(titles[type.ordinal()]);
                cluster.setElements(new ArrayList<>());
                clusters.put(type, cluster);
            }
            ClusterElementChannel element = new ClusterElementChannel(broadcast, channel);
            clusters.get(type).getElements().add(element);
            broadcasts.put(element, broadcast);
        }
        adapter.setClusters(new ArrayList<>(clusters.values()));
    }

    @Override
    public void onElementClick(ClusterElement element) {
        // Passes isLiveTv so the details know they were opened from the live TV highlights.
        EventBus.getInstance().post(new ShowDetailsEvent(broadcasts.get(element), isLiveTv(), false, null));
    }
}
