/*
 * Gson maps "number" and "episodes"; a missing number leaves 0 and missing episodes leave null.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season {

    @SerializedName("number") private int mNumber;

    @SerializedName("episodes") private List<Episode> mEpisodes;

    public int getNumber() {
        return mNumber;
    }

    public List<Episode> getEpisodes() {
        return mEpisodes;
    }
}
