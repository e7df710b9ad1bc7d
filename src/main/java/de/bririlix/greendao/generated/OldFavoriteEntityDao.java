/*
 * Maps OldFavoriteEntity objects to and from rows of the merkliste table for the greenDAO base
 * class. Unlike the other DAOs here, the key is an int that is always bound from the entity, so
 * the caller, not SQLite, supplies entityId; hasKey and updateKeyAfterInsert both follow from
 * that. Cursor offsets, bind indexes minus one and Properties ordinals describe the same eight
 * columns in the same order.
 */
package de.bririlix.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.bririlix.storage.database.entity.OldFavoriteEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OldFavoriteEntityDao extends AbstractDao<OldFavoriteEntity, Integer> {

    /**
     * Column names in Properties differ from the field names, e.g. favoriteTypeId lives in
     * mark_option_id and json in list_json.
     */
    public static final String TABLENAME = "merkliste";

    public OldFavoriteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // Reads the primary key
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // Reads _id directly as an int with no null check, unlike the nullable Long keys of the
        // other DAOs.
        return cursor.getInt(offset + 0);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OldFavoriteEntity entity) {
        // Only json is nullable; every other slot is bound on each call, so after clearBindings a
        // null json is the only value stored as NULL.
        stmt.clearBindings();

        // entityId is bound into slot 1 even on insert, so the row keeps the id the entity already
        // carries.
        stmt.bindLong(1, entity.getEntityId());
        stmt.bindLong(2, entity.getSendungsId());

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
        stmt.bindLong(4, entity.getFavoriteTypeId());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
        stmt.bindLong(7, entity.getRemindTime());
        stmt.bindLong(8, entity.getIsPremiumContent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OldFavoriteEntity entity) {
        // Mirror of the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getEntityId());
        stmt.bindLong(2, entity.getSendungsId());

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
        stmt.bindLong(4, entity.getFavoriteTypeId());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
        stmt.bindLong(7, entity.getRemindTime());
        stmt.bindLong(8, entity.getIsPremiumContent());
    }

    // Reads a whole entity
    @Override
    public OldFavoriteEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 7 in Properties order; only list_json is checked for
        // NULL.
        OldFavoriteEntity entity = new OldFavoriteEntity(
                cursor.getInt(offset + 0), // entityId
                cursor.getLong(offset + 1), // sendungsId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // json
                cursor.getInt(offset + 3), // favoriteTypeId
                cursor.getLong(offset + 4), // startTime
                cursor.getLong(offset + 5), // endTime
                cursor.getLong(offset + 6), // remindTime
                cursor.getInt(offset + 7) // isPremiumContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OldFavoriteEntity entity, int offset) {
        // Same mapping as the constructor-based readEntity, applied to an existing instance.
        entity.setEntityId(cursor.getInt(offset + 0));
        entity.setSendungsId(cursor.getLong(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFavoriteTypeId(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.getLong(offset + 4));
        entity.setEndTime(cursor.getLong(offset + 5));
        entity.setRemindTime(cursor.getLong(offset + 6));
        entity.setIsPremiumContent(cursor.getInt(offset + 7));
    }

    @Override
    public Integer getKey(OldFavoriteEntity entity) {
        return entity != null ? entity.getEntityId() : null;
    }

    @Override
    public boolean hasKey(OldFavoriteEntity entity) {
        // Every entity counts as already keyed, because entityId is an int set by the caller
        // rather than an optional generated id.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final Integer updateKeyAfterInsert(OldFavoriteEntity entity, long rowId) {
        // Ignores the SQLite rowId and keeps the entity's own entityId as the key, consistent with
        // binding it on insert.
        return entity.getEntityId();
    }

    public static class Properties {
        /**
         * Ordinals match the cursor offsets in readEntity; column names are spelled exactly as in
         * the merkliste table.
         */
        public static final Property EntityId = new Property(0, int.class, "entityId", true, "_id");
        public static final Property SendungsId = new Property(1, Long.class, "sendungsId", false, "sendungs_id");
        public static final Property Json = new Property(2, String.class, "json", false, "list_json");
        public static final Property FavoriteTypeId = new Property(3, int.class, "favoriteTypeId", false, "mark_option_id");
        public static final Property StartTime = new Property(4, long.class, "startTime", false, "start_time");
        public static final Property EndTime = new Property(5, long.class, "endTime", false, "end_time");
        public static final Property RemindTime = new Property(6, long.class, "remindTime", false, "remind_time");
        public static final Property IsPremiumContent = new Property(7, int.class, "isPremiumContent", false, "is_premium_content");
    }

}
