package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

import java.util.List;

/**
 * Das Datenobjekt für den den Json Object des Start-Screens
 */
public class DOStartList extends BackendResponse {

    /**
     * Start screen entries; each carries a type string and a broadcast object.
     */
    @SerializedName("tvs")
    List<DOStartTeaser> mBroadcastList;

    public List<DOStartTeaser> getBroadcastList() {
        return mBroadcastList;
    }

}
