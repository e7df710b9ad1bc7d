/*
 * Holds one video-on-demand entry from JSON: its id, channel name, media center info and a time
 * window stored in seconds. Favorite type and provider type carry no SerializedName and have
 * setters. The time getters convert seconds to milliseconds on each call.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.enums.EFavoriteType;

import java.util.concurrent.TimeUnit;

//@formatter:off
public class VoDAsset {

    @SerializedName( "assetId" )
    private String mAssetId;
    @SerializedName( "channelName" )
    private String mChannelName;
    @SerializedName( "mediacenterInfo" )
    private Asset.MediaCenterInfo mMediaCenterInfo;
    @SerializedName( "timeEnd" )
    private long mTimeEnd;
    @SerializedName( "timeStart" )
    private long mTimeStart;
    private EFavoriteType mFavoriteType;
    private VoDElementType mProviderType;

    public String getAssetId() {
        return mAssetId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public EFavoriteType getFavoriteType() {
        return mFavoriteType;
    }

    public void setFavoriteType( EFavoriteType favoriteType ) {
        mFavoriteType = favoriteType;
    }

    public Asset.MediaCenterInfo getMediaCenterInfo() {
        return mMediaCenterInfo;
    }

    public VoDElementType getProviderType() {
        return mProviderType;
    }

    public void setProviderType( VoDElementType providerType ) {
        mProviderType = providerType;
    }

    /**
     * Multiplies the stored seconds by 1000, e.g. 120 becomes 120000; a missing timeEnd reads as
     * 0.
     */
    public long getTimeEndInMillis() {
        return mTimeEnd * TimeUnit.SECONDS.toMillis( 1 );
    }

    public long getTimeStartInMillis() {
        return mTimeStart * TimeUnit.SECONDS.toMillis( 1 );
    }

}
