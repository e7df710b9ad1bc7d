/*
 * Gson reads the tip of the day into this response; the JSON field name differs from the Java
 * field's name.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.DOBroadcastEntity;
import de.cellular.lib.backend.model.BackendResponse;

/**
 * Gson response for the tip of the day, a single broadcast under "tvs".
 */
public class DOTipOfDay extends BackendResponse {
    @SerializedName("tvs")
    private DOBroadcastEntity mBroadcast;
}
