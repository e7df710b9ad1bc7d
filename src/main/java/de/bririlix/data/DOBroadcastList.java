/*
 * Backend response that Gson fills with the broadcast entities under the JSON key "tvs";
 * getBroadcastList returns that list as stored, or null if the key was absent.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.List;

public class DOBroadcastList extends BackendResponse {

    @SerializedName("tvs")
    List<DOBroadcastEntity> mBroadcastList;

    public List<DOBroadcastEntity> getBroadcastList() {
        return mBroadcastList;
    }

}
