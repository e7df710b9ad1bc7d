/*
 * Client-service reply adding a success flag to the inherited error, code and validation fields.
 */
package de.bririlix.lib.data.clientservice;

import com.google.gson.annotations.SerializedName;

public class DOCSNewsletter extends ClientServiceDO {
    @SerializedName("success")
    private boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }
}
