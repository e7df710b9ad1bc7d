/*
 * Backend response holding one EPG grid channel, read from the JSON key "tvs" as a single object,
 * not a list.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

public class DOEPGSingle extends BackendResponse {

    @SerializedName("tvs")
    private DOEPGGridChannel mEpgChannel;

    public DOEPGGridChannel getChannel() {
        return mEpgChannel;
    }

}
