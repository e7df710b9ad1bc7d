/*
 * Copies a stored reco event entity into the JSON shape sent to the engine, with field names fixed
 * by the annotations.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.storage.database.entity.RecoEventEntity;

/**
 * Body of a single event send to the RecoEngine
 */
public class RecoEventBody {

    @SerializedName("location") private final String mLocation;
    @SerializedName("time") private final long mTimestampInSeconds;
    @SerializedName("assetId") private final String mAssetId;
    @SerializedName("action") private final String mAction;
    @SerializedName("origin") private final String mOrigin;

    public RecoEventBody(RecoEventEntity recoEventEntity) {
        mAssetId = recoEventEntity.getAssetId();
        // Location and action are enums serialized by constant name; both must be non-null, or
        // name() throws.
        mLocation = recoEventEntity.getLocation().name();
        mAction = recoEventEntity.getAction().name();
        mTimestampInSeconds = recoEventEntity.getTimestampInSeconds();
        // Origin is optional and stays null when the entity has none.
        mOrigin = recoEventEntity.getOrigin() != null ? recoEventEntity.getOrigin().name() : null;
    }
}
