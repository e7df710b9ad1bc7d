package de.bririlix.ads;

import android.content.Context;

import android.arch.lifecycle.Lifecycle;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;

import de.bririlix.utils.Settings;

/**
 * Builds and loads the app's banners. A banner that its ad asked to hide keeps that state on the view.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /** A banner for the screen. (NexusAdBannerView, which follows a lifecycle, takes AndroidX's; the fragments give the support library's.) */
    public static BannerAdView createBannerAd(Context context, Settings settings, AppNexusAdType type, Lifecycle lifecycle) {
        return new BannerAdView(context);
    }

    public static void loadAd(BannerAdView adView, Settings settings) {
        adView.loadAd();
    }

    public static void setAdHidden(AdView adView, boolean hidden) {
        adView.setTag(hidden);
    }

    public static boolean isAdHidden(AdView adView) {
        return Boolean.TRUE.equals(adView.getTag());
    }
}
