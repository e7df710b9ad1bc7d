/*
 * Opens the recommendation-event database through greenDAO and creates its one table on first
 * open. It also copies stored events for sending and wraps them into a time-stamped bundle
 * request. A caller creates a session once, reads the stored entities and passes them to
 * toRequestBody.
 */
package de.bririlix.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.bririlix.data.RecoEventBody;
import de.bririlix.data.RecoEventBundleBody;
import de.bririlix.greendao.generated.DaoMaster;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.greendao.generated.RecoEventEntityDao;
import de.bririlix.storage.database.entity.RecoEventEntity;

import org.greenrobot.greendao.database.StandardDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation events' store and their request body. An event stays unsent until the engine took it, which
 * deletes it; an event whose request failed is sent again with the next ones.
 */
public final class RecoEventUtils {
    private static final String DATABASE_NAME = "reco_events.db";

    private RecoEventUtils() {
    }

    /** A session on the events' own database, created on first use. */
    public static DaoSession createDaoSession(Context context, AppConfig config) {
        // The helper's version is the generated schema's version, and the table is made only when
        // the file is new; ifNotExists is false because onCreate only runs on an empty database.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DaoMaster.SCHEMA_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                RecoEventEntityDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase creates the file and runs onCreate on its first call, and it throws
        // SQLiteException if the file cannot be opened.
        return new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /** The stored events are all unsent: the engine's reply deletes those it took. */
    public static List<RecoEventEntity> filterUnsentEvents(List<RecoEventEntity> events) {
        // Returns a copy, so the caller may change the list without touching the input.
        return new ArrayList<>(events);
    }

    public static List<RecoEventEntity> filterSentEvents(List<RecoEventEntity> events) {
        return new ArrayList<>();
    }

    /** The events as one bundle stamped now. */
    public static RecoEventBundleBody toRequestBody(Context context, List<RecoEventEntity> events) {
        List<RecoEventBody> bodies = new ArrayList<>();
        for (RecoEventEntity event : events) {
            bodies.add(new RecoEventBody(event));
        }
        // The stamp is in whole seconds since the epoch, so 1700000000123 ms becomes 1700000000.
        return new RecoEventBundleBody(System.currentTimeMillis() / 1000, bodies);
    }
}
