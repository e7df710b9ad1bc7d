/*
 * Copies one broadcast's fields, plus a channel image, into a snapshot when it is built and serves
 * them through EPGPlayerMediaItem, BroadcastItem and ClusterElement getters. There are no setters,
 * and later changes to the source entity are not seen. Several interface methods return the same
 * field under different names: getID and getAssetId, getTitle and getBroadcastTitle, getChannelId
 * and getBroadcasterId, getChannelName and getBroadcasterName.
 */
package de.bririlix.mvp.model;

import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.data.DOChannel;
import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.ui.broadcast.BroadcastItem;

public class ClusterElementChannel implements EPGPlayerMediaItem, BroadcastItem, ClusterElement {
    private String mAssetId;
    private String mTrackingId;
    private String mBroadcastTitle;
    private String mBroadcastImage;
    private String mChannelId;
    private String mChannelName;
    private String mChannelImage;
    private String mSartId;
    private String mGenreFine;
    private int mThumbIdNumeric;
    private long mTimeStartMillis;
    private long mTimeEndMillis;
    private boolean mIsTipOfTheDay;
    private boolean mBlockAds;

    /**
     * broadcastEntity is dereferenced and must not be null; channel may be null, in which case the
     * channel image stays null.
     */
    public ClusterElementChannel(DOBroadcastEntity broadcastEntity, DOChannel channel) {
        mAssetId = broadcastEntity.getAssetId();
        mTrackingId = broadcastEntity.getTrackingId();
        mBroadcastTitle = broadcastEntity.getTitle();
        mBroadcastImage = broadcastEntity.getBroadcastImageFirstBest();
        // The channel id and name come from the broadcast entity, not from the channel argument,
        // which supplies only the image.
        mChannelId = broadcastEntity.getBroadcasterId();
        mChannelName = broadcastEntity.getBroadcasterName();
        mChannelImage = (channel != null) ? channel.getBestImage() : null;
        mSartId = broadcastEntity.getSartId();
        mGenreFine = broadcastEntity.getGenre();
        mThumbIdNumeric = broadcastEntity.getThumbNumeric();
        // Start and end are copied as they are; getRuntimeInMillis subtracts one from the other.
        mTimeStartMillis = broadcastEntity.getTimestart();
        mTimeEndMillis = broadcastEntity.getTimeend();
        mIsTipOfTheDay = broadcastEntity.isTipOfTheDay();
        mBlockAds = broadcastEntity.blockAds();
    }

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    @Override
    public String getTrackingId() {
        return mTrackingId;
    }

    @Override
    public String getBroadcasterId() {
        return mChannelId;
    }

    @Override
    public String getBroadcasterName() {
        return mChannelName;
    }

    @Override
    public String getBroadcastTitle() {
        return mBroadcastTitle;
    }

    public String getBroadcastImageFirstBest() {
        return mBroadcastImage;
    }

    public String getChannelImage() {
        return mChannelImage;
    }

    @Override
    public long getTimeStartInMillis() {
        return mTimeStartMillis;
    }

    @Override
    public long getTimeEndInMillis() {
        return mTimeEndMillis;
    }

    /**
     * For example, start 1000 and end 4000 give 3000; an end before the start gives a negative
     * value.
     */
    public long getRuntimeInMillis() {
        return getTimeEndInMillis() - getTimeStartInMillis();
    }

    @Override
    public boolean isTipOfTheDay() {
        return mIsTipOfTheDay;
    }

    @Override
    public boolean blockAds() {
        return mBlockAds;
    }

    /**
     * Returns the asset id, the same value as getAssetId.
     */
    @Override
    public String getID() {
        return mAssetId;
    }

    @Override
    public String getTitle() {
        return mBroadcastTitle;
    }

    @Override
    public String getSartId() {
        return mSartId;
    }

    @Override
    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public String getGenreFine() {
        return mGenreFine;
    }

    @Override
    public int getThumbIdNumeric() {
        return mThumbIdNumeric;
    }
}
