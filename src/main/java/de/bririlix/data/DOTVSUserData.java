package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

/**
 * User data from login; only the session id is read.
 */
public final class DOTVSUserData {

    @SerializedName("session_id")
    private String mTVSSessionId;

    /**
     * Gibt der TVS-Session ID zurück.
     *
     * @return Das TVS-Session ID.
     */
    public String getTVSSessionId() {
        return mTVSSessionId;
    }
}
