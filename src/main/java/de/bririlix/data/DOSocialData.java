/*
 * Intermediate wrapper holding the DOSocial object found under the JSON key "social".
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

public final class DOSocialData {

    @SerializedName("social")
    private DOSocial mSocial;

    /**
     * @return the social
     */
    public DOSocial getSocial() {
        return mSocial;
    }
}
