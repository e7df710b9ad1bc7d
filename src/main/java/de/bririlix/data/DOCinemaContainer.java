/*
 * Backend response wrapping the CinemaData object found under the JSON key "data"; getData returns
 * it unchanged.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

public class DOCinemaContainer extends BackendResponse {

    @SerializedName("data")
    private CinemaData mData;

    public CinemaData getData() {
        return mData;
    }
}
