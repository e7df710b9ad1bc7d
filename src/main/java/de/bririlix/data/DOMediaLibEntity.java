/*
 * A broadcast entity with three extra Gson-mapped strings for media library entries: a media
 * centre URL and restricted-from and restricted-to values.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.DOBroadcastEntity;

/**
 * Das Datenobjekt für den den DOMediaLibList
 */
public class DOMediaLibEntity extends DOBroadcastEntity {

    private static final long serialVersionUID = 6823051036439071989L;

    @SerializedName("media_centre_url")
    private String mMediaCenterUrl;

    /**
     * Both restriction values stay raw strings; no parsing or checks happen here, so callers must
     * interpret their format.
     */
    @SerializedName("restricted_from")
    private String mRestrictedFrom;

    @SerializedName("restricted_to")
    private String mRestrictedTo;

    public String getMediaCenterUrl() {
        return mMediaCenterUrl;
    }

    public String getRestrictedFrom() {
        return mRestrictedFrom;
    }

    public String getRestrictedTo() {
        return mRestrictedTo;
    }
}
