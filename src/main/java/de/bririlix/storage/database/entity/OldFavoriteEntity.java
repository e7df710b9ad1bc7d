/*
 * Mirrors one row of the favorites table, using ints for the type code and the premium flag.
 * FavoriteDatabase builds it in saveFavorite and turns it back into a favorite in toFavoriteData.
 */
package de.bririlix.storage.database.entity;

/**
 * One row of the favorites table "merkliste": the broadcast id and JSON, the reminder type's code, start, end and
 * reminder time in milliseconds, and 1 for premium content.
 */
public class OldFavoriteEntity {
    /**
     * The row key: FavoriteDatabase narrows the broadcast id to int for it, while sendungsId keeps
     * the full long.
     */
    private int entityId;
    private long sendungsId;
    /**
     * The broadcast as JSON, which toFavoriteData parses with Gson. A null value yields a null
     * broadcast.
     */
    private String json;
    /**
     * The reminder type's numeric code, which EFavoriteType.getValue turns back into the enum.
     */
    private int favoriteTypeId;
    /**
     * Milliseconds, unlike FavoriteEntity's seconds: 1600000000000 here is 1600000000 there.
     */
    private long startTime;
    private long endTime;
    private long remindTime;
    /**
     * saveFavorite writes 1 for premium and 0 otherwise. toFavoriteData treats only 1 as premium.
     */
    private int isPremiumContent;

    /**
     * The argument order matches the call in saveFavorite: key, broadcast id, JSON, type code,
     * start, end, reminder time, premium flag.
     */
    public OldFavoriteEntity(int entityId, long sendungsId, String json, int favoriteTypeId, long startTime, long endTime,
                             long remindTime, int isPremiumContent) {
        this.entityId = entityId;
        this.sendungsId = sendungsId;
        this.json = json;
        this.favoriteTypeId = favoriteTypeId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remindTime = remindTime;
        this.isPremiumContent = isPremiumContent;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public long getSendungsId() {
        return sendungsId;
    }

    public void setSendungsId(long sendungsId) {
        this.sendungsId = sendungsId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getFavoriteTypeId() {
        return favoriteTypeId;
    }

    public void setFavoriteTypeId(int favoriteTypeId) {
        this.favoriteTypeId = favoriteTypeId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getIsPremiumContent() {
        return isPremiumContent;
    }

    public void setIsPremiumContent(int isPremiumContent) {
        this.isPremiumContent = isPremiumContent;
    }
}
