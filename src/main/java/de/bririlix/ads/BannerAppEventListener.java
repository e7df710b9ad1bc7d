/*
 * Filters an ad's app events: only the name "hide" reaches onHideAd, which subclasses implement,
 * and all other names, null included, are ignored.
 */
package de.bririlix.ads;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.AppEventListener;

/**
 * The app events a banner's ad sends: "hide" asks the app to take the banner away.
 */
public abstract class BannerAppEventListener implements AppEventListener {
    @Override
    public void onAppEvent(AdView adView, String name, String data) {
        if ("hide".equals(name)) {
            onHideAd(adView);
        }
    }

    protected abstract void onHideAd(AdView adView);
}
