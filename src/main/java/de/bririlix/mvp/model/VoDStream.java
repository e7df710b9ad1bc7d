/*
 * Maps one stream of a video-on-demand title from JSON through Gson, with read-only getters over
 * the fields. Primitive fields (id, runtime, count) stay 0 when their key is missing, and object
 * fields stay null. Deep links are nested in a VoDDeeplinks object, which getDeeplink flattens to
 * a single string.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoDStream {

    /**
     * Known values of the "streamType" field, telling a season stream from a movie stream.
     */
    public static final String STREAM_TYPE_SERIES = "SeasonStream";
    public static final String STREAM_TYPE_MOVIE = "MovieStream";

    @SerializedName("title")
    private String mTitle;
    @SerializedName("link")
    private String mLink;
    @SerializedName("id")
    private long mId;
    @SerializedName("providerId")
    private String mProviderId;
    @SerializedName("number")
    private String mNumber;
    @SerializedName("runtime")
    private long mRuntime;
    @SerializedName("languages")
    private String mLanguages;
    @SerializedName("count")
    private int mCount;
    @SerializedName("streamType")
    private String mStreamType;
    @SerializedName("deepLinks")
    private VoDDeeplinks mVoDDeeplinks;
    /**
     * The deserialized offer list is returned as is by getOffers and may be null.
     */
    @SerializedName("offers")
    private List<Offer> mOffers;
    @SerializedName("updated")
    private String mUpdated;

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

    public long getId() {
        return mId;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public String getNumber() {
        return mNumber;
    }

    public long getRuntime() {
        return mRuntime;
    }

    public String getLanguages() {
        return mLanguages;
    }

    public int getCount() {
        return mCount;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public List<Offer> getOffers() {
        return mOffers;
    }

    /**
     * Returns null instead of throwing when the JSON has no "deepLinks" object.
     */
    public String getDeeplink() {
        return mVoDDeeplinks != null ? mVoDDeeplinks.getDeeplink() : null;
    }

}
