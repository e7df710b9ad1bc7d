/*
 * Keeps the session id that Gson reads from the session_id key.
 */
package de.bririlix.lib.data;

import com.google.gson.annotations.SerializedName;

public final class DOTVSUserData {

    @SerializedName("session_id")
    private String mTVSSessionId;

    public String getTVSSessionId() {
        return mTVSSessionId;
    }
}
