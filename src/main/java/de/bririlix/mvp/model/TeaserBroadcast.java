/*
 * Models a broadcast teaser. Gson fills it from JSON, or one of two static converters builds it
 * from a DOBroadcastEntity or a stored FavoriteEntity. Times are kept in seconds and turned into
 * milliseconds on each read. Country and year live in an optional ProductionInfo that exists only
 * when at least one of them is known. The same data serves the Teaser, EPGPlayerMediaItem and
 * FavoriteElement views, so several getters are aliases over one field. Restart availability also
 * depends on a global feature toggle.
 */
package de.bririlix.mvp.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.data.DOImages;
import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.storage.database.entity.FavoriteEntity;
import de.bririlix.features.FeatureToggles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TeaserBroadcast
        implements Teaser, EPGPlayerMediaItem, FavoriteElement {

    @SerializedName( "assetId" )
    protected String mAssetId;
    @SerializedName( "channelId" )
    protected String mChannelId;
    @SerializedName( "channelName" )
    protected String mChannelName;
    @SerializedName( "productionInfo" )
    private Asset.ProductionInfo mProductionInfo;
    @SerializedName( "genreBroad" )
    protected String mGenreBroad;
    @SerializedName( "images" )
    protected Map< String, String > mImages;
    /**
     * Defaults to -1 when the JSON has no thumbIdNumeric; both converters overwrite it with the
     * source's value.
     */
    @SerializedName( "thumbIdNumeric" )
    protected int mThumbNumeric = -1;
    /**
     * Held in seconds; getTimeEndMillis multiplies by 1000 on each read, and the start time is
     * handled the same way.
     */
    @SerializedName( "timeEnd" )
    protected long mTimeEnd;
    @SerializedName( "timeStart" )
    protected long mTimeStart;
    @SerializedName( "title" )
    protected String mTitle;
    @SerializedName( "trackingId" )
    protected String mTrackingId;
    @SerializedName( "isPayTv" )
    protected boolean mIsPayTv;
    /**
     * Read from isReplayAllowed; isRestart combines it with the restart feature toggle.
     */
    @SerializedName( "isReplayAllowed" )
    protected boolean mIsRestart;
    /**
     * Not part of the JSON; only set through setClusterBandName.
     */
    private String mClusterBandName;
    /**
     * Also outside the JSON; filled by convertFavoriteToTeaserBroadcast or setFavoriteType.
     */
    protected EFavoriteType mFavoriteType;

    /**
     * Copies the entity's ids, names, genre, first image, thumb, times, title, production data and
     * restart flag; tracking id, pay-TV flag and favorite type keep their defaults.
     */
    public static TeaserBroadcast convertBroadcastToTeaserBroadcast( DOBroadcastEntity broadcastEntity ) {
        TeaserBroadcast teaserBroadcast = new TeaserBroadcast();
        teaserBroadcast.mAssetId = broadcastEntity.getAssetId();
        teaserBroadcast.mChannelId = broadcastEntity.getBroadcasterId();
        teaserBroadcast.mChannelName = broadcastEntity.getBroadcasterName();
        teaserBroadcast.mGenreBroad = broadcastEntity.getGenre();

        final List< DOImages > listImagesDO = broadcastEntity.getImages();
        // Only the first image map of the list is kept; a null or empty list leaves mImages null.
        teaserBroadcast.mImages = listImagesDO == null || listImagesDO.isEmpty() ? null : listImagesDO.get( 0 );

        teaserBroadcast.mThumbNumeric = broadcastEntity.getThumbNumeric();
        // Divides the entity value by 1000 so the field holds seconds; integer division drops the
        // remainder, so 1500 becomes 1 and reads back as 1000 ms.
        teaserBroadcast.mTimeStart = broadcastEntity.getTimestart() / TimeUnit.SECONDS.toMillis( 1 );
        teaserBroadcast.mTimeEnd = broadcastEntity.getTimeend() / TimeUnit.SECONDS.toMillis( 1 );
        teaserBroadcast.mTitle = broadcastEntity.getTitle();

        // A ProductionInfo is created only for a non-empty country or a positive year, otherwise
        // getCountry and getYear fall back to null and 0; a country with year 0 still gets an info
        // object whose first year is 0.
        if ( !TextUtils.isEmpty( broadcastEntity.getCountry() ) || broadcastEntity.getYear() > 0 ) {
            teaserBroadcast.mProductionInfo = new Asset.ProductionInfo();
            teaserBroadcast.mProductionInfo.setCountry( broadcastEntity.getCountry() );
            teaserBroadcast.mProductionInfo.setFirstYear( broadcastEntity.getYear() );
        }
        teaserBroadcast.mIsRestart = broadcastEntity.isRestart();
        return teaserBroadcast;
    }

    /**
     * Rebuilds a broadcast teaser from a stored favorite, including its tracking id and favorite
     * type, which the entity converter leaves unset.
     */
    public static TeaserBroadcast convertFavoriteToTeaserBroadcast( FavoriteEntity favoriteEntity ) {
        TeaserBroadcast teaserBroadcast = new TeaserBroadcast();
        teaserBroadcast.mAssetId = favoriteEntity.getAssetId();
        teaserBroadcast.mTrackingId = favoriteEntity.getTrackingId();
        teaserBroadcast.mChannelId = favoriteEntity.getChannelId();
        teaserBroadcast.mChannelName = favoriteEntity.getChannelName();
        teaserBroadcast.mGenreBroad = favoriteEntity.getGenre();

        // The favorite holds one image, stored under the key size4, so getImages returns a
        // one-entry map even when the image itself is null.
        Map< String, String > remapImages = new HashMap<>();
        remapImages.put( "size4", favoriteEntity.getImage() );
        teaserBroadcast.mImages = remapImages.isEmpty() ? null : remapImages;

        teaserBroadcast.mThumbNumeric = favoriteEntity.getThumbNumeric();
        // Copied without division, so the favorite's times are treated as seconds: a stored 1000
        // reads back as 1000000 from getTimeStartMillis.
        teaserBroadcast.mTimeStart = favoriteEntity.getTimeStart();
        teaserBroadcast.mTimeEnd = favoriteEntity.getTimeEnd();
        teaserBroadcast.mTitle = favoriteEntity.getTitle();
        teaserBroadcast.mFavoriteType = favoriteEntity.getFavoriteType();

        // Same rule as in convertBroadcastToTeaserBroadcast: no ProductionInfo unless a country or
        // a positive year is present.
        if ( !TextUtils.isEmpty( favoriteEntity.getCountry() ) || favoriteEntity.getYear() > 0 ) {
            teaserBroadcast.mProductionInfo = new Asset.ProductionInfo();
            teaserBroadcast.mProductionInfo.setCountry( favoriteEntity.getCountry() );
            teaserBroadcast.mProductionInfo.setFirstYear( favoriteEntity.getYear() );
        }
        teaserBroadcast.mIsRestart = favoriteEntity.isRestartAllowed();
        return teaserBroadcast;
    }

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    /**
     * getBroadcasterId and getChannelId return the same field, as do getBroadcasterName and
     * getChannelName.
     */
    @Override
    public String getBroadcasterId() {
        return mChannelId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public String getBroadcasterName() {
        return mChannelName;
    }

    public String getChannelName() {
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
     * Null when no ProductionInfo was created by a converter or read from the JSON.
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

    /**
     * EPGPlayerMediaItem view of the title; returns the same value as getTitle.
     */
    @Override
    public String getBroadcastTitle() {
        return mTitle;
    }

    public boolean isPayTv() {
        return mIsPayTv;
    }

    @Override
    public TeaserType getTeaserType() {
        return TeaserType.BROADCAST;
    }

    @Override
    public int getThumbNumeric() {
        return mThumbNumeric;
    }

    /**
     * Converts stored seconds to milliseconds, e.g. 3600 becomes 3600000; getTimeEndInMillis
     * delegates here.
     */
    @Override
    public long getTimeEndMillis() {
        return mTimeEnd * TimeUnit.SECONDS.toMillis( 1 );
    }

    @Override
    public long getTimeEndInMillis() {
        return getTimeEndMillis();
    }

    @Override
    public long getTimeStartMillis() {
        return mTimeStart * TimeUnit.SECONDS.toMillis( 1 );
    }

    @Override
    public long getTimeStartInMillis() {
        return getTimeStartMillis();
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
     * True only when the item allows restart and FeatureToggles reports restart as enabled; if
     * either is false, the result is false.
     */
    public boolean isRestart() {
        return mIsRestart && FeatureToggles.isRestartEnabled();
    }

    /**
     * 0 when there is no ProductionInfo.
     */
    @Override
    public int getYear() {
        return mProductionInfo != null ? mProductionInfo.getFirstYear() : 0;
    }

}
