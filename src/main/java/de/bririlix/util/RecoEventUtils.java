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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recommendation events' store and their request body. An event counts as sent once it was put in a request
 * body; it is deleted when the engine took it.
 */
public final class RecoEventUtils {
    private static final String DATABASE_NAME = "reco_events.db";
    private static final Set<Long> SENT_IDS = Collections.synchronizedSet(new HashSet<Long>());

    private RecoEventUtils() {
    }

    /** A session on the events' own database, created on first use; events whose sending failed before count as unsent again. */
    public static DaoSession createDaoSession(Context context, AppConfig config) {
        SENT_IDS.clear();
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DaoMaster.SCHEMA_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                RecoEventEntityDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static List<RecoEventEntity> filterUnsentEvents(List<RecoEventEntity> events) {
        return filter(events, false);
    }

    public static List<RecoEventEntity> filterSentEvents(List<RecoEventEntity> events) {
        return filter(events, true);
    }

    private static List<RecoEventEntity> filter(List<RecoEventEntity> events, boolean sent) {
        List<RecoEventEntity> filtered = new ArrayList<>();
        for (RecoEventEntity event : events) {
            if (SENT_IDS.contains(event.getEntityId()) == sent) {
                filtered.add(event);
            }
        }
        return filtered;
    }

    /** The events as one bundle stamped now; they count as sent from here on. */
    public static RecoEventBundleBody toRequestBody(Context context, List<RecoEventEntity> events) {
        List<RecoEventBody> bodies = new ArrayList<>();
        for (RecoEventEntity event : events) {
            bodies.add(new RecoEventBody(event));
            SENT_IDS.add(event.getEntityId());
        }
        return new RecoEventBundleBody(System.currentTimeMillis() / 1000, bodies);
    }
}
