/*
 * Shows one cluster of broadcasts per social type, rebuilt from DataManager each time a social
 * list arrives. onStart registers on the event bus before asking for every type's list, so no
 * answer comes before the subscriber is there, and onStop unregisters. shownTypes runs parallel to
 * the clusters and turns a clicked cluster back into its type.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import de.bririlix.data.DOSocialList;
import de.bririlix.data.DataManager;
import de.bririlix.data.SocialPairs;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.mvp.model.ClusterElement;
import de.bririlix.types.SocialType;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcasts most talked about (DataManager.loadSocialBroadcasts): today's and those running now, a cluster
 * each, by their social index. The social type is that of the ranking a broadcast was last opened from.
 */
public class SocialRankingFragment extends ContentFragment {
    private BroadcastClusters clusters;
    /**
     * Index i holds the type of cluster i; types whose list made no cluster are left out.
     */
    private final List<SocialType> shownTypes = new ArrayList<>();
    private SocialType socialType = SocialType.OVERALL;

    public SocialType getSocialType() {
        return socialType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clusters = new BroadcastClusters(inflater.getContext()) {
            @Override
            public void onElementClick(ClusterElement element) {
                // The clicked cluster's position picks the type before the click is handled
                // further, so getSocialType already reports it.
                socialType = shownTypes.get(clusterOf(element));
                super.onElementClick(element);
            }
        };
        return clusters.createList(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
        for (SocialType type : SocialType.values()) {
            DataManager.getInstance(getContext()).loadSocialBroadcasts(type);
        }
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onSocialListReceived(DOSocialList response) {
        // The response itself is not used: every arrival rebuilds all types from what DataManager
        // holds, so a type not loaded yet gives an empty list.
        clusters.clear();
        shownTypes.clear();
        for (SocialType type : SocialType.values()) {
            DOSocialList list = DataManager.getInstance(getContext()).getSocialList(type);
            List<DOBroadcastEntity> broadcasts = new ArrayList<>();
            // A type with no list so far counts as empty.
            for (SocialPairs pair : list != null ? list.getSocialBroadcastIndexPairList() : new ArrayList<SocialPairs>()) {
                broadcasts.add(pair.getBroadcast());
            }
            int count = clusters.clusterCount();
            clusters.add(type.getTitle(), broadcasts);
            // A type is recorded only when add really raised the cluster count, which keeps
            // shownTypes in step with the cluster positions.
            if (clusters.clusterCount() > count) {
                shownTypes.add(type);
            }
        }
        clusters.show();
    }
}
