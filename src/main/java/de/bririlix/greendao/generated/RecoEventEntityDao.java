/*
 * Maps RecoEventEntity objects to and from rows of the RECO_EVENT_ENTITY table for the greenDAO
 * base class. Location, action and origin are stored as text through three converter instances
 * held by the DAO; location and action are required, origin is optional. Insert assigns the
 * AUTOINCREMENT _id, which updateKeyAfterInsert copies back, and the in-place readEntity refreshes
 * only that id.
 */
package de.bririlix.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.bririlix.storage.database.converter.ActionConverter;
import de.bririlix.storage.database.converter.LocationConverter;
import de.bririlix.storage.database.converter.OriginConverter;
import de.bririlix.storage.database.entity.RecoEventEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecoEventEntityDao extends AbstractDao<RecoEventEntity, Long> {

    public static final String TABLENAME = "RECO_EVENT_ENTITY";
    /**
     * Shared by both bindValues overloads and the full readEntity; each converter handles one
     * column, LOCATION, ACTION and ORIGIN in that order.
     */
    private final LocationConverter locationConverter = new LocationConverter();
    private final ActionConverter actionConverter = new ActionConverter();
    private final OriginConverter originConverter = new OriginConverter();

    public RecoEventEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // Reads the primary key
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecoEventEntity entity) {
        // Clearing first keeps a null id or origin from inheriting the value bound for an earlier
        // entity.
        stmt.clearBindings();

        Long entityId = entity.getEntityId();
        if (entityId != null) {
            // A null id leaves slot 1 NULL, so SQLite picks the next AUTOINCREMENT value.
            stmt.bindLong(1, entityId);
        }
        // assetId, location, action and the timestamp are bound without null checks, matching
        // their NOT NULL columns.
        stmt.bindString(2, entity.getAssetId());
        stmt.bindString(3, locationConverter.convertToDatabaseValue(entity.getLocation()));
        stmt.bindString(4, actionConverter.convertToDatabaseValue(entity.getAction()));
        stmt.bindLong(5, entity.getTimestampInSeconds());

        RecoEventEntity.Origin origin = entity.getOrigin();
        if (origin != null) {
            // Origin is the only optional field besides the id; a null origin stays NULL in the
            // ORIGIN column.
            stmt.bindString(6, originConverter.convertToDatabaseValue(origin));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecoEventEntity entity) {
        // Identical bindings for a raw SQLiteStatement; keep in step with the overload above.
        stmt.clearBindings();

        Long entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindLong(1, entityId);
        }
        stmt.bindString(2, entity.getAssetId());
        stmt.bindString(3, locationConverter.convertToDatabaseValue(entity.getLocation()));
        stmt.bindString(4, actionConverter.convertToDatabaseValue(entity.getAction()));
        stmt.bindLong(5, entity.getTimestampInSeconds());

        RecoEventEntity.Origin origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(6, originConverter.convertToDatabaseValue(origin));
        }
    }

    // Reads a whole entity
    @Override
    public RecoEventEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset to offset + 5; location and action are converted
        // without an isNull check because their columns are NOT NULL, while origin is converted
        // only when present.
        RecoEventEntity entity = new RecoEventEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // entityId
                cursor.getString(offset + 1), // assetId
                locationConverter.convertToEntityProperty(cursor.getString(offset + 2)), // location
                actionConverter.convertToEntityProperty(cursor.getString(offset + 3)), // action
                cursor.getLong(offset + 4), // timestampInSeconds
                cursor.isNull(offset + 5) ? null : originConverter.convertToEntityProperty(cursor.getString(offset + 5)) // origin
        );
        return entity;
    }

    /** Events are never changed once stored, so only the id is read back. */
    @Override
    public void readEntity(Cursor cursor, RecoEventEntity entity, int offset) {
        // assetId, location, action, timestamp and origin on the passed instance are left as they
        // were.
        entity.setEntityId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    public Long getKey(RecoEventEntity entity) {
        // Returns null for a null entity and for an event not yet inserted.
        return entity != null ? entity.getEntityId() : null;
    }

    @Override
    public boolean hasKey(RecoEventEntity entity) {
        // A null id means the event has not been inserted yet.
        return entity.getEntityId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final Long updateKeyAfterInsert(RecoEventEntity entity, long rowId) {
        // The row id equals _id because _id is INTEGER PRIMARY KEY, e.g. the first row inserted
        // into an empty table gets id 1.
        entity.setEntityId(rowId);
        return rowId;
    }

    public static class Properties {
        /**
         * Ordinals match the cursor offsets used by readEntity and the column order in
         * createTable; converted columns are typed String.
         */
        public static final Property EntityId = new Property(0, Long.class, "entityId", true, "_id");
        public static final Property AssetId = new Property(1, String.class, "assetId", false, "ASSET_ID");
        public static final Property Location = new Property(2, String.class, "location", false, "LOCATION");
        public static final Property Action = new Property(3, String.class, "action", false, "ACTION");
        public static final Property TimestampInSeconds = new Property(4, Long.class, "timestampInSeconds", false, "TIMESTAMP_IN_SECONDS");
        public static final Property Origin = new Property(5, String.class, "origin", false, "ORIGIN");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, letting the call run on a database that already holds
        // the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECO_EVENT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: entityId
                "\"ASSET_ID\" TEXT NOT NULL ," + // 1: assetId
                "\"LOCATION\" TEXT NOT NULL ," + // 2: location
                "\"ACTION\" TEXT NOT NULL ," + // 3: action
                "\"TIMESTAMP_IN_SECONDS\" INTEGER NOT NULL ," + // 4: timestampInSeconds
                "\"ORIGIN\" TEXT);"); // 5: origin
    }

}
