package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

import java.util.List;

/**
 * Das Datenobjekt für den den social Entity Json Object
 */
public class DOSocialList extends BackendResponse {

    /**
     * Each entry is a SocialPairs element of the "tvs" array.
     */
    @SerializedName("tvs")
    private List<SocialPairs> mSocialBroadcastIndexPair;

    public List<SocialPairs> getSocialBroadcastIndexPairList() {
        return mSocialBroadcastIndexPair;
    }
}
