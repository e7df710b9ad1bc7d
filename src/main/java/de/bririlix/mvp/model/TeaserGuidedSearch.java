/*
 * Models a guided-search tile whose asset id, category, target URL, title and tracking id Gson
 * fills from JSON. It implements Teaser so it can stand among the other teaser kinds. It answers
 * the broadcast-related getters with null, 0 or -1. Its picture is the GuidedSearchCategoryType
 * stored in mImage, not an image map.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TeaserGuidedSearch implements Teaser {

    //@formatter:off
    public static final String CATEGORY_TYPE_FILME_ABEND = "filmeAbend";
    /**
     * Together with CATEGORY_TYPE_FILME_ABEND, these strings match the SerializedName values of
     * GuidedSearchCategoryType one for one, so a change on either side must be mirrored on the
     * other.
     */
    public static final String CATEGORY_TYPE_BELIEBT = "beliebt";
    public static final String CATEGORY_TYPE_NEBENBEI_UNTERHALTUNG = "nebenbeiUnterhaltung";
    public static final String CATEGORY_TYPE_NEUIGKEITEN = "neuigkeiten";
    public static final String CATEGORY_TYPE_SERIEN_MARATHON = "serienMara";
    public static final String CATEGORY_TYPE_SPORT = "sport";
    public static final String CATEGORY_TYPE_UEBERRASCHUNG = "ueberraschung";
    public static final String CATEGORY_TYPE_WISSENSDURST = "wissensdurst";
    public static final String CATEGORY_TYPE_YOUNGSTER = "youngster";

    @SerializedName( "assetId" )
    protected String mAssetId;
    /**
     * Gson maps the imageName string to a GuidedSearchCategoryType by its SerializedName and
     * leaves the field null for a name that no constant declares.
     */
    @SerializedName( "imageName" )
    private GuidedSearchCategoryType mImage;
    //@formatter:on
    @SerializedName( "targetUrl" )
    private String mTargetUrl;
    @SerializedName( "title" )
    protected String mTitle;
    @SerializedName( "trackingId" )
    protected String mTrackingId;
    private String mClusterBandName;

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    @Override
    public String getBroadcasterId() {
        return null;
    }

    @Override
    public String getBroadcasterName() {
        return null;
    }

    @Override
    public String getClusterBandName() {
        return mClusterBandName;
    }

    @Override
    public void setClusterBandName( String clusterBandName ) {
        mClusterBandName = clusterBandName;
    }

    @Override
    public String getCountry() {
        return null;
    }

    @Override
    public String getGenreBroad() {
        return null;
    }

    /**
     * Always null; the tile's picture is described by getImage instead.
     */
    @Override
    public Map< String, String > getImages() {
        return null;
    }

    public GuidedSearchCategoryType getImage() {
        return mImage;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    @Override
    public TeaserType getTeaserType() {
        return TeaserType.GUIDED_SEARCH;
    }

    /**
     * -1 matches the default thumb id of the broadcast, movie and series teasers.
     */
    @Override
    public int getThumbNumeric() {
        return -1;
    }

    /**
     * Guided-search tiles carry no airing times, so both time getters return 0.
     */
    @Override
    public long getTimeEndMillis() {
        return 0;
    }

    @Override
    public long getTimeStartMillis() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getTrackingId() {
        return mTrackingId;
    }

    @Override
    public int getYear() {
        return 0;
    }

}
