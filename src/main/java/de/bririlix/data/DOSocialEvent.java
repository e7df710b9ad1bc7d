/*
 * Backend response whose "data" object holds a "social" object, reached through
 * getDOSocialData().getSocial(); either step returns null if its key is missing.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

public final class DOSocialEvent extends BackendResponse {

    @SerializedName("data")
    private DOSocialData mDOSocialData;

    /**
     * @return the social data
     */
    public DOSocialData getDOSocialData() {
        return mDOSocialData;
    }

}
