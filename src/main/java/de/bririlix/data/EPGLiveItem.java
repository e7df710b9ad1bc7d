package de.bririlix.data;

import de.bririlix.lib.data.DOBroadcastEntity;

/**
 * Pair of the currently running and the following broadcast; either may be null until set.
 */
public class EPGLiveItem {


    private DOBroadcastEntity mLiveBroadcast;
    private DOBroadcastEntity mNextBroadcast;

    /**
     * @return the liveBroadcast
     */
    public DOBroadcastEntity getLiveBroadcast() {
        return mLiveBroadcast;
    }

    /**
     * @param liveBroadcast the liveBroadcast to set
     */
    public void setLiveBroadcast(DOBroadcastEntity liveBroadcast) {
        mLiveBroadcast = liveBroadcast;
    }

    /**
     * @return the nextBroadcast
     */
    public DOBroadcastEntity getNextBroadcast() {
        return mNextBroadcast;
    }

    /**
     * @param nextBroadcast the nextBroadcast to set
     */
    public void setNextBroadcast(DOBroadcastEntity nextBroadcast) {
        mNextBroadcast = nextBroadcast;
    }

}
