package de.bririlix.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import de.bririlix.R;
import de.bririlix.data.DOTipList;
import de.bririlix.data.DataManager;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.types.MediaTippsCategory;
import de.cellular.lib.backend.events.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The start section: the day's tips of every category, by start time.
 */
public class HighlightsFragment extends ContentFragment {
    private ArrayAdapter<String> adapter;

    public static HighlightsFragment newInstance(int width, Bundle arguments) {
        HighlightsFragment fragment = new HighlightsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getTitle() {
        return getString(R.string.menu_highlights);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_highlights, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.highlights_item);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
        DataManager dataManager = DataManager.getInstance(getContext());
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            dataManager.loadTipList(category, Calendar.getInstance());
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
        List<DOBroadcastEntity> tips = new ArrayList<>();
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            List<DOBroadcastEntity> categoryTips = dataManager.getTipList(category, dataManager.isPremium());
            if (categoryTips != null) {
                tips.addAll(categoryTips);
            }
        }
        Collections.sort(tips, new Comparator<DOBroadcastEntity>() {
            @Override
            public int compare(DOBroadcastEntity lhs, DOBroadcastEntity rhs) {
                return Long.compare(lhs.getTimestart(), rhs.getTimestart());
            }
        });
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.GERMANY);
        adapter.clear();
        for (DOBroadcastEntity tip : tips) {
            adapter.add(time.format(tip.getTimestart()) + "  " + tip.getBroadcasterName() + "  " + tip.getTitle() + " (" + tip.getGenre() + ")");
        }
    }
}
