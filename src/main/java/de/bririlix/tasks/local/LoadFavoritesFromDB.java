/*
 * Reads the favorites of the database given to execute off the main thread, then posts the list on
 * the event bus from the main thread, where onPostExecute runs.
 */
package de.bririlix.tasks.local;

import android.os.AsyncTask;

import de.bririlix.data.db.FavoriteData;
import de.bririlix.events.FavoritesLoadedEvent;
import de.bririlix.sql.FavoriteDatabase;
import de.cellular.lib.backend.events.EventBus;

import java.util.List;

/**
 * Reads all stored favorites and posts them as a FavoritesLoadedEvent.
 */
public class LoadFavoritesFromDB extends AsyncTask<FavoriteDatabase, Void, List<FavoriteData>> {

    @Override
    protected List<FavoriteData> doInBackground(FavoriteDatabase... params) {
        // Only the first database passed to execute is read.
        return params[0].getFavorites();
    }

    @Override
    protected void onPostExecute(List<FavoriteData> favorites) {
        EventBus.getInstance().post(new FavoritesLoadedEvent(favorites));
    }
}
