/*
 * Lets a screen listen to AppNexus ads by overriding only the callbacks it needs; here the load
 * and failure callbacks ignore their calls.
 */
package de.bririlix.ads;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.ResultCode;

/**
 * An ad listener whose callbacks do nothing; screens override those they need.
 */
public abstract class AdListener implements com.appnexus.opensdk.AdListener {
    @Override
    public void onAdLoaded(AdView adView) {
    }

    @Override
    public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
    }
}
