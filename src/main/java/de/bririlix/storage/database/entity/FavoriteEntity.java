/*
 * A plain data holder for a favorite asset: a constructor that takes every value in field order,
 * plus a getter and setter per field, with no logic of its own. The teaser type and favorite type
 * are enums of the kind TeaserTypeConverter and FavoriteTypeConverter store by constant name.
 */
package de.bririlix.storage.database.entity;

import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.mvp.model.TeaserType;

/**
 * A favorite asset of the table FAVORITE_ENTITY, keyed by its asset id; start and end in seconds.
 */
public class FavoriteEntity {
    /**
     * Boxed, so unlike the primitive fields it can be null.
     */
    private Long entityId;
    private String assetId;
    /**
     * An enum; TeaserTypeConverter turns it into its constant name and back, and that converter
     * does not accept null.
     */
    private TeaserType teaserType;
    private String trackingId;
    private String title;
    private String channelId;
    private String channelName;
    private String genre;
    private String image;
    private String country;
    private int thumbNumeric;
    private int year;
    /**
     * Seconds, so multiply by 1000 before building a Date: 1600000000 becomes 1600000000000 ms.
     * This differs from OldFavoriteEntity's milliseconds.
     */
    private long timeStart;
    private long timeEnd;
    /**
     * A primitive, so it can never be null, unlike entityId.
     */
    private boolean isRestartAllowed;
    /**
     * FavoriteTypeConverter turns this enum into its name and back, and that converter has no null
     * guard.
     */
    private EFavoriteType favoriteType;

    /**
     * The arguments follow the field order exactly, with both times in seconds. Enums and strings
     * are stored as given, null included.
     */
    public FavoriteEntity(Long entityId, String assetId, TeaserType teaserType, String trackingId, String title,
                          String channelId, String channelName, String genre, String image, String country, int thumbNumeric,
                          int year, long timeStart, long timeEnd, boolean isRestartAllowed, EFavoriteType favoriteType) {
        this.entityId = entityId;
        this.assetId = assetId;
        this.teaserType = teaserType;
        this.trackingId = trackingId;
        this.title = title;
        this.channelId = channelId;
        this.channelName = channelName;
        this.genre = genre;
        this.image = image;
        this.country = country;
        this.thumbNumeric = thumbNumeric;
        this.year = year;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.isRestartAllowed = isRestartAllowed;
        this.favoriteType = favoriteType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public TeaserType getTeaserType() {
        return teaserType;
    }

    public void setTeaserType(TeaserType teaserType) {
        this.teaserType = teaserType;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getThumbNumeric() {
        return thumbNumeric;
    }

    public void setThumbNumeric(int thumbNumeric) {
        this.thumbNumeric = thumbNumeric;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public boolean isRestartAllowed() {
        return isRestartAllowed;
    }

    /**
     * The "is" prefix is dropped here and kept on the getter, so JavaBeans-style tools see one
     * property named restartAllowed.
     */
    public void setRestartAllowed(boolean isRestartAllowed) {
        this.isRestartAllowed = isRestartAllowed;
    }

    /**
     * The enum itself, not OldFavoriteEntity's numeric code for the same kind of value.
     */
    public EFavoriteType getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(EFavoriteType favoriteType) {
        this.favoriteType = favoriteType;
    }
}
