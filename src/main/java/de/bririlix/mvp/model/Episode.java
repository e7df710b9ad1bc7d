/*
 * Gson maps the JSON keys "episode" and "title" to read-only string fields; a missing key leaves
 * null.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

public class Episode {

    @SerializedName("episode") private String mEpisode;

    @SerializedName("title") private String mTitle;

    public String getEpisode() {
        return mEpisode;
    }

    public String getTitle() {
        return mTitle;
    }
}
