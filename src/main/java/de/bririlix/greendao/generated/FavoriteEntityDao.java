/*
 * Maps FavoriteEntity objects to and from rows of the FAVORITE_ENTITY table for the greenDAO base
 * class, which calls bindValues when writing, readEntity and readKey when loading, and
 * updateKeyAfterInsert after an insert. Column positions are shared across all of them: the cursor
 * offset i, the bind index i + 1, the Properties ordinal and the column order in createTable must
 * stay aligned, so adding or moving a column means editing each place. Teaser and favorite types
 * pass through two converter instances held by the DAO and are stored as text.
 */
package de.bririlix.greendao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.storage.database.converter.FavoriteTypeConverter;
import de.bririlix.storage.database.converter.TeaserTypeConverter;
import de.bririlix.storage.database.entity.FavoriteEntity;
import de.bririlix.mvp.model.TeaserType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FavoriteEntityDao extends AbstractDao<FavoriteEntity, Long> {

    /**
     * The table name is also hard-coded inside the createTable SQL, so a rename must change both.
     */
    public static final String TABLENAME = "FAVORITE_ENTITY";
    /**
     * Converts TeaserType to and from the TEXT stored in TEASER_TYPE; used by both bindValues
     * overloads and both readEntity overloads.
     */
    private final TeaserTypeConverter teaserTypeConverter = new TeaserTypeConverter();
    /**
     * Same role for EFavoriteType and the FAVORITE_TYPE column.
     */
    private final FavoriteTypeConverter favoriteTypeConverter = new FavoriteTypeConverter();

    public FavoriteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    // Reads the primary key
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the _id key; the isNull check keeps a NULL _id as a null key instead of
        // passing it through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteEntity entity) {
        // Clearing first matters because nullable fields are skipped rather than bound: without
        // it, a reused statement would keep the previous entity's value in those slots, while
        // after clearing they are written as SQL NULL.
        stmt.clearBindings();

        Long entityId = entity.getEntityId();
        if (entityId != null) {
            // Bind indexes are 1-based, one past the cursor offset of the same column; a null id
            // leaves slot 1 NULL so SQLite assigns the next AUTOINCREMENT value on insert.
            stmt.bindLong(1, entityId);
        }
        // assetId is bound with no null check; its column is NOT NULL UNIQUE, so storing a second
        // entity with the same assetId fails the constraint on insert.
        stmt.bindString(2, entity.getAssetId());

        TeaserType teaserType = entity.getTeaserType();
        if (teaserType != null) {
            stmt.bindString(3, teaserTypeConverter.convertToDatabaseValue(teaserType));
        }

        String trackingId = entity.getTrackingId();
        if (trackingId != null) {
            stmt.bindString(4, trackingId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(6, channelId);
        }

        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(7, channelName);
        }

        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(8, genre);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(10, country);
        }
        // Primitive fields are always bound; the boolean becomes 1 or 0 for the INTEGER column,
        // e.g. true is stored as 1 and read back as true by readEntity.
        stmt.bindLong(11, entity.getThumbNumeric());
        stmt.bindLong(12, entity.getYear());
        stmt.bindLong(13, entity.getTimeStart());
        stmt.bindLong(14, entity.getTimeEnd());
        stmt.bindLong(15, entity.isRestartAllowed() ? 1L : 0L);

        EFavoriteType favoriteType = entity.getFavoriteType();
        if (favoriteType != null) {
            stmt.bindString(16, favoriteTypeConverter.convertToDatabaseValue(favoriteType));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteEntity entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; both
        // overloads must change together or the two write paths will store different rows.
        stmt.clearBindings();

        Long entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindLong(1, entityId);
        }
        stmt.bindString(2, entity.getAssetId());

        TeaserType teaserType = entity.getTeaserType();
        if (teaserType != null) {
            stmt.bindString(3, teaserTypeConverter.convertToDatabaseValue(teaserType));
        }

        String trackingId = entity.getTrackingId();
        if (trackingId != null) {
            stmt.bindString(4, trackingId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(6, channelId);
        }

        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(7, channelName);
        }

        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(8, genre);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(10, country);
        }
        stmt.bindLong(11, entity.getThumbNumeric());
        stmt.bindLong(12, entity.getYear());
        stmt.bindLong(13, entity.getTimeStart());
        stmt.bindLong(14, entity.getTimeEnd());
        stmt.bindLong(15, entity.isRestartAllowed() ? 1L : 0L);

        EFavoriteType favoriteType = entity.getFavoriteType();
        if (favoriteType != null) {
            stmt.bindString(16, favoriteTypeConverter.convertToDatabaseValue(favoriteType));
        }
    }

    // Reads a whole entity
    @Override
    public FavoriteEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset to offset + 15; offset lets the row start
        // mid-cursor, e.g. with offset 3 the assetId comes from cursor column 4. Nullable text
        // columns are checked with isNull first, while assetId and the numeric NOT NULL columns
        // are read directly.
        FavoriteEntity entity = new FavoriteEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // entityId
                cursor.getString(offset + 1), // assetId
                cursor.isNull(offset + 2) ? null : teaserTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)), // teaserType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // trackingId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // channelId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // channelName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // genre
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // country
                cursor.getInt(offset + 10), // thumbNumeric
                cursor.getInt(offset + 11), // year
                cursor.getLong(offset + 12), // timeStart
                cursor.getLong(offset + 13), // timeEnd
                cursor.getShort(offset + 14) != 0, // isRestartAllowed
                cursor.isNull(offset + 15) ? null : favoriteTypeConverter.convertToEntityProperty(cursor.getString(offset + 15)) // favoriteType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteEntity entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so the two must be kept identical.
        entity.setEntityId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.getString(offset + 1));
        entity.setTeaserType(cursor.isNull(offset + 2) ? null : teaserTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setTrackingId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChannelId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChannelName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGenre(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThumbNumeric(cursor.getInt(offset + 10));
        entity.setYear(cursor.getInt(offset + 11));
        entity.setTimeStart(cursor.getLong(offset + 12));
        entity.setTimeEnd(cursor.getLong(offset + 13));
        // Any nonzero value counts as true, matching the 1 or 0 written by bindValues.
        entity.setRestartAllowed(cursor.getShort(offset + 14) != 0);
        entity.setFavoriteType(cursor.isNull(offset + 15) ? null : favoriteTypeConverter.convertToEntityProperty(cursor.getString(offset + 15)));
    }

    @Override
    public Long getKey(FavoriteEntity entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getEntityId() : null;
    }

    @Override
    public boolean hasKey(FavoriteEntity entity) {
        // A null entityId marks an entity that has not been inserted yet; unlike getKey, a null
        // entity here throws.
        return entity.getEntityId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final Long updateKeyAfterInsert(FavoriteEntity entity, long rowId) {
        // Copies the SQLite row id into the entity; since _id is INTEGER PRIMARY KEY, the row id
        // and _id are the same value, e.g. a row inserted as rowid 7 gets entityId 7.
        entity.setEntityId(rowId);
        return rowId;
    }

    public static class Properties {
        /**
         * Each entry gives ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal is the cursor offset used by readEntity.
         */
        public static final Property EntityId = new Property(0, Long.class, "entityId", true, "_id");
        public static final Property AssetId = new Property(1, String.class, "assetId", false, "ASSET_ID");
        /**
         * Declared as String because the TeaserType value is stored as converted text;
         * FavoriteType below follows the same rule.
         */
        public static final Property TeaserType = new Property(2, String.class, "teaserType", false, "TEASER_TYPE");
        public static final Property TrackingId = new Property(3, String.class, "trackingId", false, "TRACKING_ID");
        public static final Property Title = new Property(4, String.class, "title", false, "TITLE");
        public static final Property ChannelId = new Property(5, String.class, "channelId", false, "CHANNEL_ID");
        public static final Property ChannelName = new Property(6, String.class, "channelName", false, "CHANNEL_NAME");
        public static final Property Genre = new Property(7, String.class, "genre", false, "GENRE");
        public static final Property Image = new Property(8, String.class, "image", false, "IMAGE");
        public static final Property Country = new Property(9, String.class, "country", false, "COUNTRY");
        public static final Property ThumbNumeric = new Property(10, int.class, "thumbNumeric", false, "THUMB_NUMERIC");
        public static final Property Year = new Property(11, int.class, "year", false, "YEAR");
        public static final Property TimeStart = new Property(12, long.class, "timeStart", false, "TIME_START");
        public static final Property TimeEnd = new Property(13, long.class, "timeEnd", false, "TIME_END");
        public static final Property IsRestartAllowed = new Property(14, boolean.class, "isRestartAllowed", false, "IS_RESTART_ALLOWED");
        public static final Property FavoriteType = new Property(15, String.class, "favoriteType", false, "FAVORITE_TYPE");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: entityId
                "\"ASSET_ID\" TEXT NOT NULL UNIQUE ," + // 1: assetId
                "\"TEASER_TYPE\" TEXT," + // 2: teaserType
                "\"TRACKING_ID\" TEXT," + // 3: trackingId
                "\"TITLE\" TEXT," + // 4: title
                "\"CHANNEL_ID\" TEXT," + // 5: channelId
                "\"CHANNEL_NAME\" TEXT," + // 6: channelName
                "\"GENRE\" TEXT," + // 7: genre
                "\"IMAGE\" TEXT," + // 8: image
                "\"COUNTRY\" TEXT," + // 9: country
                "\"THUMB_NUMERIC\" INTEGER NOT NULL ," + // 10: thumbNumeric
                "\"YEAR\" INTEGER NOT NULL ," + // 11: year
                "\"TIME_START\" INTEGER NOT NULL ," + // 12: timeStart
                "\"TIME_END\" INTEGER NOT NULL ," + // 13: timeEnd
                "\"IS_RESTART_ALLOWED\" INTEGER NOT NULL ," + // 14: isRestartAllowed
                "\"FAVORITE_TYPE\" TEXT);"); // 15: favoriteType
    }

}
