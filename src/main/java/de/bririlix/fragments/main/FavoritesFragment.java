/*
 * Shows the FavoriteManager's favorites in a ListView through an ArrayAdapter that renders date,
 * time, channel and title for each row. The list is filled in onStart and again on each
 * FavoritesChangedEvent, which can only arrive while the fragment is registered with the EventBus
 * between onStart and onStop. The delete button gathers the checked rows, removes them through
 * FavoriteManager, posts a FavoriteDeletedEvent and refills the list.
 */
package de.bririlix.fragments.main;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import de.bririlix.R;
import de.bririlix.data.FavoriteManager;
import de.bririlix.events.FavoriteDeletedEvent;
import de.bririlix.events.FavoritesChangedEvent;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.list.ChannelListItem;
import de.bririlix.utils.DateUtils;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's remembered broadcasts, by start time; the checked ones are deleted with the delete button.
 */
public class FavoritesFragment extends ContentFragment {
    private ArrayAdapter<DOBroadcastEntity> adapter;
    private ListView list;
    private View emptyView;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        emptyView = view.findViewById(R.id.favorites_tv_empty);
        list = view.findViewById(R.id.favorites_list);
        adapter = new ArrayAdapter<DOBroadcastEntity>(inflater.getContext(), R.layout.list_favorite_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the row the ListView passes back when there is one, and inflates a new
                // row only otherwise.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_favorite_item, parent, false);
                DOBroadcastEntity broadcast = getItem(position);
                ((TextView) row.findViewById(R.id.favorite_tv_time)).setText(DateUtils.formatDate(broadcast.getTimestart(),
                        DateUtils.FORMAT_ACTIONBAR_DATE, getContext()) + " " + DateUtils.formatTime(broadcast.getTimestart()));
                ((TextView) row.findViewById(R.id.favorite_tv_channel)).setText(broadcast.getBroadcasterName());
                ((TextView) row.findViewById(R.id.favorite_tv_title)).setText(broadcast.getTitle());
                return row;
            }
        };
        list.setAdapter(adapter);
        view.findViewById(R.id.favorites_btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the first showFavorites, so if the favorites aren't loaded yet, the
        // later FavoritesChangedEvent still arrives.
        EventBus.getInstance().register(this);
        showFavorites();
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart, so no event updates the views while the
        // fragment is stopped.
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    /** The favorites have been loaded from the database. */
    @Subscribe
    public void onFavoritesChanged(FavoritesChangedEvent event) {
        showFavorites();
    }

    /** Until the favorites are loaded there is no list; onFavoritesChanged follows then. */
    private void showFavorites() {
        List<ChannelListItem> broadcasts = FavoriteManager.getInstance(getContext()).getFavoritesBroadcasts();
        // In that case the current rows and the empty view stay as they were.
        if (broadcasts == null) {
            return;
        }
        adapter.clear();
        // Clears the checked positions so that after a delete no check carries over to the row
        // that moved into its place.
        list.clearChoices();
        for (ChannelListItem item : broadcasts) {
            adapter.add((DOBroadcastEntity) item);
        }
        // The empty view shows only when the loaded list has no entries.
        emptyView.setVisibility(broadcasts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void deleteChecked() {
        List<DOBroadcastEntity> checked = new ArrayList<>();
        SparseBooleanArray positions = list.getCheckedItemPositions();
        // Walks every adapter position. SparseBooleanArray.get gives false for positions never
        // checked, so only checked rows are collected.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (positions.get(i)) {
                checked.add(adapter.getItem(i));
            }
        }
        // With nothing checked, the button does nothing: no delete and no event.
        if (!checked.isEmpty()) {
            FavoriteManager.getInstance(getContext()).deleteFavoritesFromDB(checked);
            EventBus.getInstance().post(new FavoriteDeletedEvent());
            showFavorites();
        }
    }
}
