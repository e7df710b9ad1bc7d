package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

import java.util.List;

/**
 * Das Datenobjekt für den den Json Object getMediaLib
 *
 */
public class DOMediaLibList extends BackendResponse {

    /**
     * Gson response for the media library list under "tvs".
     */
    @SerializedName("tvs")
    List<DOMediaLibEntity> mMediaLibList;

    public List<DOMediaLibEntity> getMediaLibList() {
        return mMediaLibList;
    }
}
