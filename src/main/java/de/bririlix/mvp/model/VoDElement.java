/*
 * Maps one video-on-demand entry from JSON through Gson and exposes it read-only. With no setters
 * or constructor, the fields are only filled by Gson from the keys named in each @SerializedName.
 * A missing key leaves its field null. The availability type is read into VoDElementType, while
 * the plain type stays a raw string.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoDElement {

    public static final String TYPE_VOD_PROVIDER = "VOD_PROVIDER";
    public static final String TYPE_VOD_LIVE_TV = "LIVE_TV";
    public static final String TYPE_VOD_MEDIA_CENTER = "MEDIACENTER";

    public static final String TYPE_VOD_NETFLIX = "VOD_NETFLIX";
    public static final String TYPE_VOD_GOOGLE = "VOD_GOOGLE_PLAY";
    public static final String TYPE_VOD_AMAZON = "VOD_AMAZON";
    public static final String TYPE_VOD_MAXDOME = "VOD_MAXDOME";
    public static final String TYPE_VOD_SKY_TICKET = "VOD_SKY_TICKET";

    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;
    @SerializedName("availabilityType")
    private VoDElementType mProviderType;
    @SerializedName("details")
    private List<VoDAsset> mDetails;
    @SerializedName("vodMovieAvailabilityUrl")
    private String mMovieUrl;
    @SerializedName("vodSeriesAvailabilityUrl")
    private String mSeriesUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns the deserialized list itself, so callers see null when the JSON has no "details"
     * key.
     */
    public List<VoDAsset> getDetails() {
        return mDetails;
    }

    public VoDElementType getProviderType() {
        return mProviderType;
    }

    public String getMovieUrl() {
        return mMovieUrl;
    }

    public String getSeriesUrl() {
        return mSeriesUrl;
    }
}
