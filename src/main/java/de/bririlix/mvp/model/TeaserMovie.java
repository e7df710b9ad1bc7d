/*
 * Models a movie teaser. Gson fills it from JSON, or convertFavoriteToTeaserMovie rebuilds it from
 * a stored favorite. Country and year sit in an optional ProductionInfo, and channel id and name
 * back the broadcaster getters. The title also serves as the EPGPlayerMediaItem broadcast title.
 * Movies keep no airing window, so every start and end time getter returns 0.
 */
package de.bririlix.mvp.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.storage.database.entity.FavoriteEntity;

import java.util.HashMap;
import java.util.Map;

public class TeaserMovie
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
     * Defaults to -1 when the JSON has no thumbIdNumeric.
     */
    @SerializedName( "thumbIdNumeric" )
    protected int mThumbNumeric = -1;
    @SerializedName( "title" )
    protected String mTitle;
    @SerializedName( "trackingId" )
    protected String mTrackingId;
    /**
     * Neither field comes from the JSON; the band name is set through setClusterBandName, and the
     * favorite type by the converter or setFavoriteType.
     */
    private String mClusterBandName;
    private EFavoriteType mFavoriteType;

    /**
     * Copies ids, channel, image, title, favorite type, genre, thumb and production data from the
     * favorite; the result has no cluster band name.
     */
    public static TeaserMovie convertFavoriteToTeaserMovie( FavoriteEntity favoriteEntity ) {
        TeaserMovie teaserMovie = new TeaserMovie();
        teaserMovie.mAssetId = favoriteEntity.getAssetId();
        teaserMovie.mTrackingId = favoriteEntity.getTrackingId();
        teaserMovie.mChannelId = favoriteEntity.getChannelId();
        teaserMovie.mChannelName = favoriteEntity.getChannelName();

        // The single favorite image goes under the key teaser23l, not the size4 key the broadcast
        // converter uses, so the map holds one entry even when the image is null.
        Map< String, String > remapImages = new HashMap<>();
        remapImages.put( "teaser23l", favoriteEntity.getImage() );
        teaserMovie.mImages = remapImages.isEmpty() ? null : remapImages;

        teaserMovie.mTitle = favoriteEntity.getTitle();
        teaserMovie.mFavoriteType = favoriteEntity.getFavoriteType();
        teaserMovie.mGenreBroad = favoriteEntity.getGenre();
        teaserMovie.mThumbNumeric = favoriteEntity.getThumbNumeric();

        // A ProductionInfo is made only for a non-empty country or a year above 0, so getCountry
        // and getYear return null and 0 for a favorite with neither.
        if ( !TextUtils.isEmpty( favoriteEntity.getCountry() ) || favoriteEntity.getYear() > 0 ) {
            teaserMovie.mProductionInfo = new Asset.ProductionInfo();
            teaserMovie.mProductionInfo.setCountry( favoriteEntity.getCountry() );
            teaserMovie.mProductionInfo.setFirstYear( favoriteEntity.getYear() );
        }

        return teaserMovie;
    }

    /**
     * getTimeStartInMillis delegates here, so both start getters return 0; the end getters below
     * behave the same way.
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
     * Same value as getTitle, exposed for EPGPlayerMediaItem.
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
     * The broadcaster getters return the channel id and name taken from the JSON or the favorite.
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
     * Null when no ProductionInfo exists.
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
        return TeaserType.MOVIE;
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
     * 0 when no ProductionInfo exists, which the converter arranges for a favorite with year 0 and
     * no country.
     */
    @Override
    public int getYear() {
        return mProductionInfo != null ? mProductionInfo.getFirstYear() : 0;
    }

}
