/*
 * Keeps two kinds of user data in one SQLite file: "my channels" as plain rows of channel id and
 * position, and favorites through a greenDAO session. There is one helper per process, and every
 * method locks its monitor, so calls from different threads run one at a time. The channel methods
 * use the handle that only open() sets, so open() must come first and close() ends them. The
 * favorite methods reach the database themselves through getWritableDatabase. Favorites store the
 * broadcast as JSON and are rebuilt with Gson when read.
 */
package de.bririlix.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import de.bririlix.data.db.FavoriteData;
import de.bririlix.greendao.generated.DaoMaster;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.storage.database.entity.OldFavoriteEntity;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own data on the device: "my channels" with their positions, and the favorites (table "merkliste",
 * read and written through greenDAO's OldFavoriteEntityDao, one row a broadcast, keyed by its id).
 */
public final class FavoriteDatabase extends SQLiteOpenHelper {
    /**
     * A plain SQL table that greenDAO does not manage.
     */
    private static final String TABLE_CHANNELS = "my_channels";
    private static FavoriteDatabase sInstance;
    /**
     * Set only by open() and cleared by close(). The channel methods use it directly, so calling
     * them before open() throws NullPointerException.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Built lazily by getDaoSession and dropped by close(), so the next call wraps a freshly
     * opened database.
     */
    private DaoSession mDaoSession;

    private FavoriteDatabase(Context context) {
        // Version 1 of "favorites.db". onCreate runs only when the file has no tables yet.
        super(context, "favorites.db", null, 1);
    }

    public static synchronized FavoriteDatabase getInstance(Context context) {
        if (sInstance == null) {
            // Built on the application context, so the shared instance never holds on to a
            // finished activity.
            sInstance = new FavoriteDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // channel_id is the primary key, so each channel appears at most once. Positions carry no
        // uniqueness rule.
        db.execSQL("CREATE TABLE " + TABLE_CHANNELS + " (channel_id TEXT PRIMARY KEY, position INTEGER NOT NULL)");
        // merkliste is created with explicit SQL, alongside the channels table, before greenDAO
        // adds its own tables.
        db.execSQL("CREATE TABLE merkliste (_id INTEGER PRIMARY KEY, sendungs_id INTEGER, list_json TEXT, mark_option_id INTEGER,"
                + " start_time INTEGER, end_time INTEGER, remind_time INTEGER, is_premium_content INTEGER)");
        // false means CREATE TABLE without IF NOT EXISTS, which works because onCreate runs only
        // on an empty file.
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean isOpen() {
        // True only between open() and close(), and only while SQLite still reports the handle as
        // open.
        return mDatabase != null && mDatabase.isOpen();
    }

    public synchronized void open() {
        // The first call may create the file and run onCreate. The handle is then reused by every
        // channel method.
        mDatabase = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        // super.close closes the helper's database. Both cached handles are then cleared, so a
        // later open() or getDaoSession() starts fresh.
        super.close();
        mDatabase = null;
        mDaoSession = null;
    }

    /**
     * A greenDAO session on this database, valid until the database is closed. It keeps no entities: the key of
     * "merkliste" is an int, which greenDAO's identity scope for numeric keys can't hold.
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            // getWritableDatabase returns the helper's cached connection while it is open, so the
            // session and the channel methods share one connection.
            mDaoSession = new DaoMaster(getWritableDatabase()).newSession(IdentityScopeType.None);
        }
        return mDaoSession;
    }

    /** Stores the favorite, replacing an earlier one of the same broadcast. */
    public synchronized void saveFavorite(FavoriteData favorite) {
        // The row key is the broadcast id cast to int, e.g. 4711 becomes key 4711, and the full
        // long id is stored beside it. insertOrReplace makes a second save of the same id
        // overwrite the row. Premium is stored as 1 or 0.
        getDaoSession().getOldFavoriteEntityDao().insertOrReplace(new OldFavoriteEntity((int) favorite.getId(), favorite.getId(),
                favorite.getJson(), favorite.getReminderType().getType(), favorite.getTimestart(), favorite.getTimeend(),
                favorite.getReminderTime(), favorite.isIsPremiumContent() ? 1 : 0));
    }

    public synchronized void deleteFavorite(long broadcastId) {
        // Uses the same int cast as saveFavorite, so the key matches the stored row. An id with no
        // row deletes nothing.
        getDaoSession().getOldFavoriteEntityDao().deleteByKey((int) broadcastId);
    }

    public synchronized List<FavoriteData> getFavorites() {
        List<FavoriteData> favorites = new ArrayList<>();
        // loadAll reads every row with no ordering imposed.
        for (OldFavoriteEntity entity : getDaoSession().getOldFavoriteEntityDao().loadAll()) {
            favorites.add(toFavoriteData(entity));
        }
        return favorites;
    }

    /** The favorite of a stored row: its broadcast from the JSON, its reminder type from the code. */
    public static FavoriteData toFavoriteData(OldFavoriteEntity entity) {
        // A fresh Gson parses the stored JSON back into the broadcast, and null JSON yields a null
        // broadcast. Only the value 1 counts as premium.
        return new FavoriteData(new Gson().fromJson(entity.getJson(), DOBroadcastEntity.class),
                EFavoriteType.getValue(entity.getFavoriteTypeId()), entity.getIsPremiumContent() == 1);
    }

    public synchronized boolean isEmpty() {
        // Counts only the channels table, not favorites, and needs open() first.
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE_CHANNELS) == 0;
    }

    public synchronized void saveChannel(String channelId, int position) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("position", position);
        // CONFLICT_REPLACE on the channel_id key means saving a channel that already exists moves
        // it. Saving "a" at 3 when it sat at 1 leaves a single row with "a" at 3.
        mDatabase.insertWithOnConflict(TABLE_CHANNELS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeChannel(String channelId) {
        // The id is bound as an argument, so its text is matched literally. An unknown id removes
        // nothing.
        mDatabase.delete(TABLE_CHANNELS, "channel_id = ?", new String[]{channelId});
    }

    public synchronized List<String> getChannelIds() {
        // Returns the ids in ascending position order, copied out of the map's values into a new
        // list.
        return new ArrayList<>(getChannelIdsWithPosition().values());
    }

    public synchronized Map<Integer, String> getChannelIdsWithPosition() {
        Map<Integer, String> channels = new LinkedHashMap<>();
        // ORDER BY position reads rows in ascending order, and the LinkedHashMap keeps that
        // insertion order. try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = mDatabase.query(TABLE_CHANNELS, new String[]{"position", "channel_id"}, null, null, null, null,
                "position")) {
            while (cursor.moveToNext()) {
                // Column 0 is position and column 1 is channel_id, as listed in the projection. If
                // two rows share a position, only the one read last remains.
                channels.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        return channels;
    }
}
