/*
 * Runs one backend search for the query stored in its arguments and lists the broadcasts that come
 * back. onStart registers on the event bus and starts a SearchTask unless one is already under way
 * or done. The result arrives as a DOSearchList event, is kept in results and is rendered by
 * showResults. Tapping a row posts a ShowDetailsEvent for the broadcast at that index.
 */
package de.bririlix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import de.bririlix.R;
import de.bririlix.data.DOSearchList;
import de.bririlix.data.DataManager;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.tasks.SearchTask;
import de.bririlix.utils.Settings;
import de.cellular.lib.backend.events.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search results, pushed over the current section: the broadcasts SearchTask leaves of the backend's matches.
 */
public class SearchFragment extends ContentFragment implements AdapterView.OnItemClickListener {
    private static final String ARG_QUERY = "query";
    /**
     * Kept across view recreation; adapter rows are built from it in the same order, so row
     * positions index it directly.
     */
    private final List<DOBroadcastEntity> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView summary;
    private SearchTask task;
    /**
     * Set once a matching answer has arrived; it keeps the task from being restarted and lets a
     * new view show the results at once.
     */
    private boolean received;

    public static SearchFragment newInstance(String query) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_QUERY, query);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getQuery() {
        return getArguments().getString(ARG_QUERY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        summary = view.findViewById(R.id.search_tv_summary);
        ListView list = view.findViewById(R.id.search_lv_results);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // A view rebuilt after the answer arrived shows the kept results instead of the running
        // text.
        if (received) {
            showResults();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
        // A non-null task means a search is running or finished, so returning to the fragment does
        // not search again.
        if (task == null) {
            summary.setText(getString(R.string.search_running, getQuery()));
            GoogleTrackEvent event = GoogleTrackEvent.SEARCH;
            event.setLabel(getQuery());
            Tracker.getInstance().track(event);
            task = new SearchTask(getContext(), Settings.getInstance().getSearchUrl(getQuery()),
                    DataManager.getInstance(getContext()).isPremiumOld());
            task.executeParallel();
        }
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        // While unregistered the answer can't be received, so an unfinished task is dropped and
        // the next onStart searches again.
        if (!received) {
            task = null;
        }
        super.onStop();
    }

    @Subscribe
    public void onSearchResult(DOSearchList response) {
        // Answers for other URLs belong to other searches and are ignored; matching is done by
        // rebuilding this query's search URL.
        if (!response.getRequestedURL().equals(Settings.getInstance().getSearchUrl(getQuery()))) {
            return;
        }
        results.clear();
        // A null list gives an empty result and the no-results text.
        if (response.getSearchList() != null) {
            results.addAll(response.getSearchList());
        }
        received = true;
        showResults();
    }

    private void showResults() {
        SimpleDateFormat time = new SimpleDateFormat("EE dd.MM. HH:mm", Locale.GERMANY);
        adapter.clear();
        for (DOBroadcastEntity broadcast : results) {
            // Row text is the start in the German format, e.g. weekday plus "05.03. 20:15", then
            // broadcaster and title, separated by two spaces.
            adapter.add(time.format(broadcast.getTimestart()) + "  " + broadcast.getBroadcasterName() + "  " + broadcast.getTitle());
        }
        summary.setText(results.isEmpty() ? getString(R.string.search_no_results, getQuery())
                : getResources().getQuantityString(R.plurals.search_results, results.size(), results.size(), getQuery()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus.getInstance().post(new ShowDetailsEvent(results.get(position), false, false, null));
    }
}
