/*
 * Wraps the login reply so Gson can reach the user data under the data key.
 */
package de.bririlix.lib.data;

import com.google.gson.annotations.SerializedName;

public final class DOFacebookLogin {

    @SerializedName("data")
    private DOTVSUserData mUserData;

    public DOTVSUserData getUserData() {
        return mUserData;
    }

}
