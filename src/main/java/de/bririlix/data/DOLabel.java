/*
 * Backend response wrapping DOLabelData under the JSON key "data"; the label text sits two levels
 * deeper.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

public final class DOLabel extends BackendResponse {

    @SerializedName("data")
    private DOLabelData mData;

    /**
     * @return the labelData
     */
    public DOLabelData getData() {
        return mData;
    }

}
