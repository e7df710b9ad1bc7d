/*
 * onStart registers with the EventBus and asks DataManager to load every category's media library.
 * Each DOMediaLibList that arrives rebuilds all clusters through BroadcastClusters from the items
 * DataManager holds.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import de.bririlix.data.DOMediaLibList;
import de.bririlix.data.DataManager;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.types.MediaTippsCategory;
import de.cellular.lib.backend.events.EventBus;

/**
 * The media library of one category; a deep link names the category under "medialib". It shows the broadcasts to
 * watch again (DataManager.loadMediaLibBroadcasts), newest first, a cluster for each category, that one first.
 */
public class MediaLibraryFragment extends ContentFragment {
    private BroadcastClusters clusters;

    public static MediaLibraryFragment newInstance(Bundle arguments) {
        MediaLibraryFragment fragment = new MediaLibraryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public MediaTippsCategory getCategory() {
        return TipsFragment.category(getArguments(), "medialib");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created with the view, so clusters exists before onStart asks for data.
        clusters = new BroadcastClusters(inflater.getContext());
        return clusters.createList(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
        // Sends one request per category, so several responses arrive and the clusters fill in as
        // they come.
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            DataManager.getInstance(getContext()).loadMediaLibBroadcasts(category);
        }
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMediaLibReceived(DOMediaLibList response) {
        // Each response rebuilds everything rather than adding to it, so no category is shown
        // twice. Categories whose items aren't there yet give no cluster, because add drops empty
        // ones.
        clusters.clear();
        for (MediaTippsCategory category : BroadcastClusters.categories(getCategory())) {
            clusters.add(category.getTitle(), DataManager.getInstance(getContext()).getMediaLibItems(category));
        }
        clusters.show();
    }
}
