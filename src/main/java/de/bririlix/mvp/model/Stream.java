/*
 * Carries a stream URL and its width, filled by Gson from JSON and marked Serializable.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stream implements Serializable {

    @SerializedName( "url" )
    private String mUrl;
    @SerializedName( "width" )
    private int mWidth;

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

}
