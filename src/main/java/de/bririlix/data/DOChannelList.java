/*
 * Backend response that Gson fills with the selectable DOChannel items under the JSON key "tvs",
 * returned unchanged by getDetails.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

import java.util.List;

public final class DOChannelList extends BackendResponse {
    @SerializedName("tvs")
    private List<DOChannel> details;

    /**
     * @return the details
     */
    public List<DOChannel> getDetails() {
        return details;
    }
}
