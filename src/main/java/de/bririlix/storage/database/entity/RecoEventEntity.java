/*
 * Holds one user interaction kept for recommendations. Its content is fixed at construction, and
 * only the key can change afterwards. Location, action and origin are enums that the converters
 * store by constant name.
 */
package de.bririlix.storage.database.entity;

/**
 * A recommendation event kept until it is sent (greenDAO entity of RecoEventEntityDao): the user did the action on
 * the asset at the location, coming from the origin.
 */
public class RecoEventEntity {
    /**
     * Boxed, so a new event can have no key yet.
     */
    private Long entityId;
    private String assetId;
    private Location location;
    private Action action;
    /**
     * Seconds since the epoch, not milliseconds: a clock reading of 1600000000000 ms is stored as
     * 1600000000.
     */
    private long timestampInSeconds;
    private Origin origin;

    public RecoEventEntity(Long entityId, String assetId, Location location, Action action, long timestampInSeconds, Origin origin) {
        this.entityId = entityId;
        this.assetId = assetId;
        this.location = location;
        this.action = action;
        this.timestampInSeconds = timestampInSeconds;
        this.origin = origin;
    }

    /**
     * For new events: passes null as the key and keeps the other values.
     */
    public RecoEventEntity(String assetId, Location location, Action action, long timestampInSeconds, Origin origin) {
        this(null, assetId, location, action, timestampInSeconds, origin);
    }

    public Long getEntityId() {
        return entityId;
    }

    /**
     * The only setter, so the key can be filled in after storing while the event's content stays
     * as built.
     */
    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getAssetId() {
        return assetId;
    }

    public Location getLocation() {
        return location;
    }

    public Action getAction() {
        return action;
    }

    public long getTimestampInSeconds() {
        return timestampInSeconds;
    }

    public Origin getOrigin() {
        return origin;
    }

    /**
     * Stored by name through LocationConverter. Reordering constants is harmless, but renaming one
     * makes rows already stored fail to load.
     */
    public enum Location {
        DETAIL_PAGE, LIVE_TV
    }

    /**
     * Stored by name through ActionConverter. A new constant can be added freely, but a renamed
     * one no longer matches older rows.
     */
    public enum Action {
        ENTER, LEAVE, MARK, UNMARK, VOD_JUMP, LIVE_TV_JUMP, MEDIA_CENTER_JUMP, STREAM_START, STREAM_STOP
    }

    /**
     * Stored by name through OriginConverter, so each constant's name must stay as it is for
     * existing rows to load.
     */
    public enum Origin {
        GUIDED_SEARCH, SEARCH, DETAIL_PAGE_RECO
    }
}
