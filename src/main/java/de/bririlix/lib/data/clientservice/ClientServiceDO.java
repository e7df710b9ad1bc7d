package de.bririlix.lib.data.clientservice;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

/**
 * Base for client-service responses, carrying an optional error text and a code.
 */
public class ClientServiceDO extends BackendResponse {
    /**
     * Compare with getCode() to detect a not-found response.
     */
    public static final int CODE_NOT_FOUND = 404;

    @SerializedName("error")
    private String mError;
    @SerializedName("code")
    private int mCode;

    public String getError() {
        return mError;
    }

    public int getCode() {
        return mCode;
    }
}
