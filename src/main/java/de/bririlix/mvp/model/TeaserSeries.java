/*
 * Models a series teaser. Gson fills it from JSON, or convertFavoriteToTeaserSeries rebuilds it
 * from a stored favorite. Country and year are read through an optional ProductionInfo, and the
 * channel fields answer the broadcaster getters. The title doubles as the EPGPlayerMediaItem
 * broadcast title. No airing window is kept, so every start and end time getter returns 0.
 */
package de.bririlix.mvp.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.storage.database.entity.FavoriteEntity;

import java.util.HashMap;
import java.util.Map;

public class TeaserSeries
        implements Teaser, EPGPlayerMediaItem, FavoriteElement {

    @SerializedName( "assetId" )
    protected String mAssetId;
    @SerializedName( "channelId" )
    private String mChannelId;
    @SerializedName( "channelName" )
    private String mChannelName;
    @SerializedName( "productionInfo" )
    private Asset.ProductionInfo mProductionInfo;
    @SerializedName( "genreBroad" )
    protected String mGenreBroad;
    @SerializedName( "images" )
    private Map< String, String > mImages;
    /**
     * Stays -1 when the JSON omits thumbIdNumeric.
     */
    @SerializedName( "thumbIdNumeric" )
    protected int mThumbNumeric = -1;
    @SerializedName( "title" )
    protected String mTitle;
    @SerializedName( "trackingId" )
    protected String mTrackingId;
    /**
     * Not read from the JSON: the band name comes only from setClusterBandName, and the favorite
     * type from the converter or setFavoriteType.
     */
    private String mClusterBandName;
    private EFavoriteType mFavoriteType;

    /**
     * Fills ids, channel, image, title, favorite type, genre, thumb and production data from the
     * favorite; the cluster band name stays null until set.
     */
    public static TeaserSeries convertFavoriteToTeaserSeries( FavoriteEntity favoriteEntity ) {
        TeaserSeries teaserSeries = new TeaserSeries();
        teaserSeries.mAssetId = favoriteEntity.getAssetId();
        teaserSeries.mTrackingId = favoriteEntity.getTrackingId();
        teaserSeries.mChannelId = favoriteEntity.getChannelId();
        teaserSeries.mChannelName = favoriteEntity.getChannelName();

        // The favorite's one image is stored under the key teaser23l, the same key the movie
        // converter uses, so getImages returns a single-entry map even for a null image.
        Map< String, String > remapImages = new HashMap<>();
        remapImages.put( "teaser23l", favoriteEntity.getImage() );
        teaserSeries.mImages = remapImages.isEmpty() ? null : remapImages;

        teaserSeries.mTitle = favoriteEntity.getTitle();
        teaserSeries.mFavoriteType = favoriteEntity.getFavoriteType();
        teaserSeries.mGenreBroad = favoriteEntity.getGenre();
        teaserSeries.mThumbNumeric = favoriteEntity.getThumbNumeric();

        // ProductionInfo is created only when the country is non-empty or the year is positive;
        // with neither, getCountry gives null and getYear gives 0.
        if ( !TextUtils.isEmpty( favoriteEntity.getCountry() ) || favoriteEntity.getYear() > 0 ) {
            teaserSeries.mProductionInfo = new Asset.ProductionInfo();
            teaserSeries.mProductionInfo.setCountry( favoriteEntity.getCountry() );
            teaserSeries.mProductionInfo.setFirstYear( favoriteEntity.getYear() );
        }

        return teaserSeries;
    }

    /**
     * Both start getters yield 0 because getTimeStartInMillis delegates here; the end pair follows
     * the same pattern.
     */
    @Override
    public long getTimeStartMillis() {
        return 0;
    }

    @Override
    public long getTimeStartInMillis() {
        return getTimeStartMillis();
    }

    @Override
    public long getTimeEndMillis() {
        return 0;
    }

    @Override
    public long getTimeEndInMillis() {
        return getTimeEndMillis();
    }

    /**
     * Returns the title again for EPGPlayerMediaItem.
     */
    @Override
    public String getBroadcastTitle() {
        return mTitle;
    }

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    /**
     * Broadcaster id and name are the channel id and name from the JSON or the favorite.
     */
    @Override
    public String getBroadcasterId() {
        return mChannelId;
    }

    @Override
    public String getBroadcasterName() {
        return mChannelName;
    }

    @Override
    public String getClusterBandName() {
        return mClusterBandName;
    }

    @Override
    public void setClusterBandName( String clusterBandName ) {
        mClusterBandName = clusterBandName;
    }

    /**
     * Null without a ProductionInfo.
     */
    @Override
    public String getCountry() {
        return mProductionInfo != null ? mProductionInfo.getCountry() : null;
    }

    @Override
    public EFavoriteType getFavoriteType() {
        return mFavoriteType;
    }

    @Override
    public void setFavoriteType( EFavoriteType favoriteType ) {
        mFavoriteType = favoriteType;
    }

    @Override
    public String getGenreBroad() {
        return mGenreBroad;
    }

    @Override
    public Map< String, String > getImages() {
        return mImages;
    }

    @Override
    public TeaserType getTeaserType() {
        return TeaserType.SERIES;
    }

    @Override
    public int getThumbNumeric() {
        return mThumbNumeric;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getTrackingId() {
        return mTrackingId;
    }

    /**
     * 0 without a ProductionInfo, which is the case for a favorite with no country and year 0.
     */
    @Override
    public int getYear() {
        return mProductionInfo != null ? mProductionInfo.getFirstYear() : 0;
    }

}
