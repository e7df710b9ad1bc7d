/*
 * Holds the parameters for tracking a detail view as a read-only value object that can only be
 * created through the nested Builder. Callers chain the Builder's setters, each of which returns
 * the same builder, and then call build to copy the collected values into a new instance. Any
 * value never set stays null, and the getters return the values exactly as they were passed in.
 */
package de.bririlix.tracking;

import de.bririlix.greendao.model.entity.RecoEventEntity;
import de.bririlix.lib.tracking.TrackingConstants;
import de.bririlix.mvp.model.TeaserType;

import java.io.Serializable;

/**
 * This class is used to store the parameters for tracking details.
 */
public final class DetailTracking implements Serializable {

    private TrackingConstants.GoogleTrackEvent trackEvent;

    private RecoEventEntity.OriginType originType;

    private TeaserType teaserType;

    private String action;

    private String label;

    private String value;

    private String category;

    private String contentId;

    /**
     * Copies each builder field when build runs, so later changes to the same builder do not reach
     * an instance that was already built.
     */
    private DetailTracking(Builder builder) {
        trackEvent = builder.trackEvent;
        originType = builder.originType;
        teaserType = builder.teaserType;
        action = builder.action;
        label = builder.label;
        value = builder.value;
        category = builder.category;
        contentId = builder.contentId;
    }

    public TrackingConstants.GoogleTrackEvent getTrackEvent() {
        return trackEvent;
    }

    public RecoEventEntity.OriginType getOriginType() {
        return originType;
    }

    public TeaserType getTeaserType() {
        return teaserType;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * A builder can be reused; the values it holds persist between build calls.
     */
    public static final class Builder {

        private TrackingConstants.GoogleTrackEvent trackEvent;
        private RecoEventEntity.OriginType originType;
        private TeaserType teaserType;
        private String action;
        private String label;
        private String value;
        private String category;
        private String contentId;

        public Builder setTrackEvent(TrackingConstants.GoogleTrackEvent trackEvent) {
            this.trackEvent = trackEvent;
            return this;
        }

        public Builder setOriginType(RecoEventEntity.OriginType originType) {
            this.originType = originType;
            return this;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        /**
         * Sets all four event strings together, so a second call overwrites all of them, and
         * passing null for one clears any earlier value for it.
         */
        public Builder setEventDetails(String category, String action, String label, String value) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
            return this;
        }

        public Builder setTeaserType(TeaserType teaserType) {
            this.teaserType = teaserType;
            return this;
        }

        /**
         * Each call returns a separate instance that holds the builder's current values.
         */
        public DetailTracking build() {
            return new DetailTracking(this);
        }

    }

}
