/*
 * Pairs a broadcast with its social index as Gson maps them from the "broadcast" and
 * "social_index" fields. It appears in channel lists as item type 5 and has no headline.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.list.ChannelListItem;
import de.bririlix.lib.data.DOBroadcastEntity;

public class SocialPairs implements ChannelListItem {

    private static final long serialVersionUID = 8757672548117381095L;

    @SerializedName("broadcast")
    private DOBroadcastEntity mBroadcast;

    @SerializedName("social_index")
    private SocialIndex mSocialIndex;

    public DOBroadcastEntity getBroadcast() {
        return mBroadcast;
    }

    public SocialIndex getSocialIndex() {
        return mSocialIndex;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String getHeadLine() {
        return null;
    }

}
