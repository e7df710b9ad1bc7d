/*
 * Lists the availability types that Gson reads from JSON through each constant's @SerializedName,
 * so a constant's Java name can differ from its wire name.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

public enum VoDElementType {
    @SerializedName("VOD_PROVIDER")
    VOD_PROVIDER,

    @SerializedName("LIVE_TV")
    VOD_LIVE_TV,

    @SerializedName("MEDIACENTER")
    VOD_MEDIA_CENTER,

    @SerializedName("VOD_AMAZON")
    VOD_AMAZON,

    @SerializedName("VOD_NETFLIX")
    VOD_NETFLIX,

    /**
     * The wire value "VOD_GOOGLE_PLAY" is read into the shorter constant VOD_GOOGLE.
     */
    @SerializedName("VOD_GOOGLE_PLAY")
    VOD_GOOGLE,

    @SerializedName("VOD_MAXDOME")
    VOD_MAXDOME,

    @SerializedName("VOD_SKY_TICKET")
    VOD_SKY_TICKET
}
