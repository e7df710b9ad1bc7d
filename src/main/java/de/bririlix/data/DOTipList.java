/*
 * Backend response that Gson fills with tip broadcasts from the JSON key "tvs"; getBroadcastList
 * returns the list as stored.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.List;

public class DOTipList extends BackendResponse {

    @SerializedName("tvs")
    List<DOBroadcastEntity> mBroadcastList;

    public List<DOBroadcastEntity> getBroadcastList() {
        return mBroadcastList;
    }

}
