/*
 * Keeps the user's favorite broadcasts in an in-memory cache keyed by broadcast id, mirrors each
 * change into FavoriteDatabase on background tasks, and schedules or cancels one reminder alarm
 * per favorite through AlarmManager. The single instance starts a background load when it is
 * created and registers on the event bus, where it receives single FavoriteData changes and loaded
 * lists. Until the cache exists, the read methods create an empty cache, start another load and
 * return null. After that they answer from the cache. Outdated favorites are left out on load and
 * on reads, and their rows are deleted in the background.
 */
package de.bririlix.data;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.squareup.otto.Subscribe;

import de.cellular.lib.core.log.Logger;
import de.cellular.lib.backend.events.EventBus;
import de.bririlix.events.FavoritesChangedEvent;
import de.bririlix.events.FavoritesLoadedEvent;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.utils.DateUtils;
import de.bririlix.utils.BroadcastListUtils;
import de.bririlix.lib.list.ChannelListItem;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.receiver.FavoriteReminderReceiver;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.tasks.ParallelTask;
import de.bririlix.tasks.local.LoadFavoritesFromDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FavoriteManager {

    /**
     * Held by the static singleton, so this Context lives as long as the instance does.
     */
    private Context mContext;

    /**
     * Stays null until a load result, a change event or a read creates it; deleteFavoritesFromDB
     * reads it without a null check, so it expects the cache to exist.
     */
    private LongSparseArray<FavoriteData> mFavorites;

    private FavoriteDatabase mDB;

    private static FavoriteManager sInstance;

    /** The writes of single favorites, one after another in the order they were asked for. */
    private static final Executor WRITES = Executors.newSingleThreadExecutor();

    private FavoriteManager(Context c) {
        mContext = c;
        mDB = FavoriteDatabase.getInstance(mContext);
        // The load runs on the shared thread pool, not on WRITES, so it is not ordered against
        // single saves or deletes.
        executeTask(new LoadFavoritesFromDB(), mDB);
        // Registration is what makes the @Subscribe methods below receive FavoriteData and
        // FavoritesLoadedEvent posts.
        EventBus.getInstance().register(this);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the Context of the first
     * call is kept and later arguments are ignored.
     */
    public static synchronized FavoriteManager getInstance(Context c) {
        if(sInstance == null) {
            sInstance = new FavoriteManager(c);
        }
        return sInstance;
    }

    /**
     * Applies one favorite change: the cached entry for the id is replaced, its row is rewritten
     * and the alarm is set or cancelled according to the new type. Example: switching id 42 from
     * REMINDER_15_MIN to FAVORITE_NO_REMINDER removes, deletes and unschedules it, then puts and
     * saves it again and cancels the alarm once more.
     */
    @Subscribe
    public void onFavoriteAction(FavoriteData fd) {
        // A change can arrive before any load result, so the cache is created here if needed.
        if(mFavorites == null) {
            mFavorites = new LongSparseArray<>();
        }
        // an existing entry is dropped first, then stored again according to its reminder type
        if(mFavorites.size() > 0) {
            if(mFavorites.get(fd.getId()) != null) {
                mFavorites.remove(fd.getId());
                deleteFavoriteFromDB(fd);
                deactivateAlarm(fd);
            }
        }
        switch(fd.getReminderType()) {
            case NO_FAVORITE:

                    // These calls also run when the id was not cached, so the row and the alarm
                    // are cleared either way.
                    mFavorites.remove(fd.getId());
                    deleteFavoriteFromDB(fd);
                    deactivateAlarm(fd);
                break;
            case REMINDER_15_MIN:
            case REMINDER_30_MIN:
            case REMINDER_5_MIN:
            case REMINDER_60_MIN:
            case REMINDER_6_H:
            case REMINDER_12_H:
            case REMINDER_AT_START:
                // The alarm is scheduled before the save is queued, using the reminder time fixed
                // when this FavoriteData was built.
                mFavorites.put(fd.getId(), fd);
                setAlarm(fd);
                addFavoriteToDB(fd);
                break;
            case FAVORITE_NO_REMINDER:
                mFavorites.put(fd.getId(), fd);
                addFavoriteToDB(fd);
                deactivateAlarm(fd);
                break;
        }
    }

    /**
     * Merges a loaded list into a cache that may already hold entries from earlier changes; a
     * loaded entry overwrites a cached one with the same id. Outdated entries are skipped and
     * their rows deleted in one background task. FavoritesChangedEvent is posted in every case,
     * also for an empty list.
     */
    @Subscribe
    public void onFavoritesLoaded(FavoritesLoadedEvent fe) {
        if(mFavorites == null) {
            mFavorites = new LongSparseArray<>();
        }
        // outdated favorites are removed from the database instead of being kept
        List<Long> deleteList = new ArrayList<>();
        for(FavoriteData favData : fe.getFavorites()) {
            Logger.log(favData.toString());
            if(DateUtils.isOutdated(favData.getTimestart(), mContext)) {
                deleteList.add(favData.getId());
            } else {
                mFavorites.put(favData.getId(), favData);
            }
        }
        if(!deleteList.isEmpty()) {
            // These deletions are not passed to WRITES, so they are not ordered against single
            // saves.
            new ParallelTask<List<Long>, Void, Void>() {

                @Override
                protected Void doInBackground(List<Long>... params) {
                    for(long id : params[0]) {
                        mDB.deleteFavorite(id);
                    }
                    return null;
                }
                
            }.executeParallel(deleteList);
        }
        EventBus.getInstance().post(new FavoritesChangedEvent());
    }

    /**
     * Queues the save on WRITES and returns at once; the row is written later.
     */
    private void addFavoriteToDB(FavoriteData fd) {
        executeTask(new AsyncTask<FavoriteData, Void, Void>() {

            @Override
            protected Void doInBackground(FavoriteData... params) {
                mDB.saveFavorite(params[0]);
                return null;
            }

        }, fd);
    }

    /**
     * Deletes by id only, so any FavoriteData with the same id removes the row.
     */
    private void deleteFavoriteFromDB(FavoriteData fd) {
        executeTask(new AsyncTask<FavoriteData, Void, Void>() {

            @Override
            protected Void doInBackground(FavoriteData... params) {
                FavoriteData favData = params[0];
                mDB.deleteFavorite(favData.getId());
                return null;
            }

        }, fd);
    }

    /**
     * Returns the cached favorite or null. Before the cache exists it returns null even for a
     * stored favorite, after creating an empty cache and starting a load.
     */
    public FavoriteData getFavorite(long id) {
        FavoriteData fd = null;
        if(mFavorites == null) {
            mFavorites = new LongSparseArray<>();
            executeTask(new LoadFavoritesFromDB(), mDB);
        } else {
            fd = mFavorites.get(id);
        }
        return fd;
    }

    /**
     * Schedules a wake-up broadcast to FavoriteReminderReceiver at the reminder time, carrying the
     * broadcast id and asset id. Setting an alarm with a matching PendingIntent replaces the
     * earlier alarm, and FLAG_UPDATE_CURRENT replaces its extras. RTC_WAKEUP reads the time as
     * wall-clock milliseconds and wakes the device.
     */
    public void setAlarm(FavoriteData fd) {
        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTimeInMillis(fd.getReminderTime());
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent favIntent = new Intent(mContext, FavoriteReminderReceiver.class);
        Bundle b = new Bundle();
        b.putLong("favorite_broadcast_id_extra", fd.getId());
        b.putString("favorite_broadcast_asset_id_extra", fd.getAssetId());
        favIntent.putExtras(b);
        favIntent.setAction(".action.ACTION_FAVORITE_ALARM");
        // The (int) cast keeps only the low 32 bits of the id, so ids equal in those bits share
        // one request code and one alarm.
        PendingIntent pendingFavoriteIntent = PendingIntent.getBroadcast(mContext, (int)fd.getId(), favIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), pendingFavoriteIntent);
    }

    /**
     * PendingIntent matching compares action, component and request code but not extras, so the
     * different extras built here still match the intent created by setAlarm.
     */
    private void deactivateAlarm(FavoriteData fd) {
        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTimeInMillis(fd.getReminderTime());
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent favIntent = new Intent(mContext, FavoriteReminderReceiver.class);

        Bundle b = new Bundle();
        b.putLong("favorite_alarm_time_extra", alarmCal.getTimeInMillis());
        b.putLong("favorite_broadcast_id_extra", fd.getId());
        favIntent.putExtras(b);

        favIntent.setAction(".action.ACTION_FAVORITE_ALARM");
        PendingIntent pendingFavoriteIntent = PendingIntent.getBroadcast(mContext, (int)fd.getId(), favIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingFavoriteIntent);
    }

    /**
     * Writes run one after another, so the delete and the save of a changed favorite reach the
     * database in that order.
     */
    @SuppressLint("NewApi")
    private void executeTask (AsyncTask<FavoriteData, Void, Void> task, FavoriteData fd) {
        // executeOnExecutor exists only from Honeycomb on; below that, execute is used and WRITES
        // is not involved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(WRITES, fd);
        } else {
            task.execute(fd);
        }
    }

    /**
     * Loads use the shared AsyncTask thread pool, so two loads started close together can run at
     * the same time.
     */
    @SuppressLint("NewApi")
    private void executeTask (AsyncTask<FavoriteDatabase, Void, List<FavoriteData>> task, FavoriteDatabase db) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, db);
        } else {
            task.execute(db);
        }
    }

    /**
     * Builds a sorted list of the broadcasts of all favorites that are not outdated; returns null
     * before the cache exists, after starting a load. Outdated entries are left out and their rows
     * deleted in the background, but they stay in mFavorites, so later calls filter and delete
     * them again.
     */
    public List<ChannelListItem> getFavoritesBroadcasts() {
        List<ChannelListItem> broadcastList = null;
        if (mFavorites == null) {
            mFavorites = new LongSparseArray<>();
            executeTask(new LoadFavoritesFromDB(), mDB);
        } else {
            broadcastList = new ArrayList<>();
            LongSparseArray<FavoriteData> checkedList = new LongSparseArray<>();
            List<Long> deleteList = new ArrayList<>();
            for(int i = 0; i < mFavorites.size(); i++) {
                FavoriteData favData = mFavorites.get(mFavorites.keyAt(i));
                Logger.log(favData.toString());
                if (DateUtils.isOutdated(favData.getTimestart(), mContext)) {
                    deleteList.add(favData.getId());
                } else {
                    checkedList.put(favData.getId(), favData);
                }
            }
            if (!deleteList.isEmpty()) {
                new ParallelTask<List<Long>, Void, Void>() {

                    @Override
                    protected Void doInBackground(List<Long>... params) {
                        for (long id : params[0]) {
                            mDB.deleteFavorite(id);
                        }
                        return null;
                    }

                }.executeParallel(deleteList);
            }
            for (int i = 0; i < checkedList.size(); i++) {
                FavoriteData fd = checkedList.get(checkedList.keyAt(i));
                broadcastList.add(fd.getBroadcast());
            }
            BroadcastListUtils.sort(broadcastList);
        }
        return broadcastList;
    }

    /**
     * Returns a new list of every cached favorite, outdated ones included, in ascending id order
     * as LongSparseArray keeps its keys. Returns null before the cache exists, after starting a
     * load.
     */
    public List<FavoriteData> getFavoriteData() {
        List<FavoriteData> favoriteList = null;
        if(mFavorites == null) {
            mFavorites = new LongSparseArray<>();
            executeTask(new LoadFavoritesFromDB(), mDB);
        } else {
            favoriteList = new ArrayList<>(mFavorites.size());
            for(int i = 0; i < mFavorites.size(); i++) {
                favoriteList.add(mFavorites.get(mFavorites.keyAt(i)));
            }
        }
        return favoriteList;
    }

    /**
     * Removes items from the cache right away and from the database in the background. Tracking
     * fires once per batch, after all deletions. The alarms of cached favorites are cancelled.
     */
    public void deleteFavoritesFromDB(List<DOBroadcastEntity> mFavoritesToDelete) {
        // A null or empty list does nothing.
        if ((mFavoritesToDelete != null) && (!mFavoritesToDelete.isEmpty())) {
            for (DOBroadcastEntity broadcast : mFavoritesToDelete) {
                FavoriteData favorite = mFavorites.get(broadcast.getId());
                // The alarm is cancelled only for ids found in the cache, while the removal below
                // runs for every id.
                if (favorite != null) {
                    deactivateAlarm(favorite);
                }
                mFavorites.remove(broadcast.getId());
            }
            new ParallelTask<List<DOBroadcastEntity>, Void, Void>() {

                @Override
                protected Void doInBackground(List<DOBroadcastEntity>... params) {
                    for (DOBroadcastEntity db : params[0]) {
                        mDB.deleteFavorite(db.getId());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    Tracker.getInstance().track(GoogleTrackEvent.FAVORITE_DEL);
                }
            }.executeParallel(mFavoritesToDelete);
        }
    }
    
    /**
     * Counts only favorites that are not outdated, through getFavoritesBroadcasts; returns 0
     * before the cache exists, while that call starts a load.
     */
    public int getFavoriteCount() {
        List<ChannelListItem> favorites = getFavoritesBroadcasts();

        if (favorites != null) {
            return favorites.size();
        }

        return 0;
    }
}
