package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.List;

/**
 * Model of an search.
 *
 */
public class DOSearchList extends BackendResponse {

    /**
     * List of results.
     */
    @SerializedName("tvs")
    private List<DOBroadcastEntity> mSearchList;

    /**
     * Get search result list.
     *
     * @return list of results
     */
    public List<DOBroadcastEntity> getSearchList() {
        return mSearchList;
    }
}
