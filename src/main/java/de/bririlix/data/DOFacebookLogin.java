package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

/**
 * Das Antwortobjekt für login
 *
 */
public final class DOFacebookLogin extends BackendResponse {

    /**
     * Null if the response has no "data" object.
     */
    @SerializedName("data")
    private DOTVSUserData mUserData;

    /**
     * Gibt die Benutzerdaten zurück.
     *
     * @return Die Benutzerdaten mit der TVS-Session ID.
     */
    public DOTVSUserData getUserData() {
        return mUserData;
    }
}
