package de.bririlix.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own data on the device: "my channels" with their positions.
 */
public final class FavoriteDatabase extends SQLiteOpenHelper {
    private static final String TABLE_CHANNELS = "my_channels";
    private static FavoriteDatabase sInstance;
    private SQLiteDatabase mDatabase;

    private FavoriteDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    public static synchronized FavoriteDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FavoriteDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CHANNELS + " (channel_id TEXT PRIMARY KEY, position INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean isOpen() {
        return mDatabase != null && mDatabase.isOpen();
    }

    public synchronized void open() {
        mDatabase = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        mDatabase = null;
    }

    public synchronized boolean isEmpty() {
        return DatabaseUtils.queryNumEntries(mDatabase, TABLE_CHANNELS) == 0;
    }

    public synchronized void saveChannel(String channelId, int position) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("position", position);
        mDatabase.insertWithOnConflict(TABLE_CHANNELS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void removeChannel(String channelId) {
        mDatabase.delete(TABLE_CHANNELS, "channel_id = ?", new String[]{channelId});
    }

    public synchronized List<String> getChannelIds() {
        return new ArrayList<>(getChannelIdsWithPosition().values());
    }

    public synchronized Map<Integer, String> getChannelIdsWithPosition() {
        Map<Integer, String> channels = new LinkedHashMap<>();
        try (Cursor cursor = mDatabase.query(TABLE_CHANNELS, new String[]{"position", "channel_id"}, null, null, null, null,
                "position")) {
            while (cursor.moveToNext()) {
                channels.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        return channels;
    }
}
