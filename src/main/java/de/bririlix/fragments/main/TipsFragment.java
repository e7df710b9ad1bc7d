/*
 * Shows today's tip lists as clusters, one per category, rebuilt from DataManager whenever any tip
 * list arrives. onStart registers on the event bus and then requests every category for the
 * current day, and onStop unregisters. The category read from the arguments is handed to
 * BroadcastClusters.categories, which gives the categories to show in their order.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import de.bririlix.data.DOTipList;
import de.bririlix.data.DataManager;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.types.MediaTippsCategory;
import de.cellular.lib.backend.events.EventBus;

import java.util.Calendar;

/**
 * The day's tips (DataManager.loadTipList), a cluster of teasers for each category, the category a deep link names
 * under "tip" first. A click opens the broadcast's details.
 */
public class TipsFragment extends ContentFragment {
    private BroadcastClusters clusters;

    /** Implemented by the screens that host the tips. */
    public interface TipsListener {
    }

    public static TipsFragment newInstance(Bundle arguments) {
        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public MediaTippsCategory getCategory() {
        return category(getArguments(), "tip");
    }

    static MediaTippsCategory category(Bundle arguments, String key) {
        // The argument is matched against each category's title; missing arguments, a missing key
        // or an unknown title all give SPIELFILME.
        String title = arguments == null ? null : arguments.getString(key);
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            if (category.getTitle().equals(title)) {
                return category;
            }
        }
        return MediaTippsCategory.SPIELFILME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clusters = new BroadcastClusters(inflater.getContext());
        return clusters.createList(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            // Calendar.getInstance() is the current time, so each list requested is the current
            // day's.
            DataManager.getInstance(getContext()).loadTipList(category, Calendar.getInstance());
        }
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    /** DataManager has taken in the list before (it registered first), so all categories loaded so far are shown. */
    @Subscribe
    public void onTipListReceived(DOTipList response) {
        DataManager dataManager = DataManager.getInstance(getContext());
        // Each arrival clears and refills all clusters, so a category still loading appears once
        // its own list comes in.
        clusters.clear();
        for (MediaTippsCategory category : BroadcastClusters.categories(getCategory())) {
            // The premium state goes into each lookup along with the category.
            clusters.add(category.getTitle(), dataManager.getTipList(category, dataManager.isPremium()));
        }
        clusters.show();
    }
}
