/*
 * Holds the Android and web deep links read from JSON.
 */
package de.bririlix.mvp.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VoDDeeplinks {

    @SerializedName( "android" )
    private String mDeeplinkAndroid;
    @SerializedName( "web" )
    private String mDeeplinkWeb;


    /**
     * Prefers the Android link; a null or empty one falls back to the web link, which may itself
     * be null.
     */
    public String getDeeplink() {
        return TextUtils.isEmpty( mDeeplinkAndroid ) ? mDeeplinkWeb : mDeeplinkAndroid;
    }


}
