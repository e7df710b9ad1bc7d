/*
 * Creates banners that follow a screen's lifecycle by bridging the support library's lifecycle
 * events into an AndroidX lifecycle. It also records a banner's hidden state on the view's tag.
 */
package de.bririlix.ads;

import android.content.Context;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import androidx.lifecycle.LifecycleRegistry;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;

import de.bririlix.utils.Settings;

/**
 * Builds and loads the app's banners. A banner that its ad asked to hide keeps that state on the view.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /** A banner for the screen, following the screen's lifecycle (the support library's, as AndroidX's for NexusAdBannerView). */
    public static BannerAdView createBannerAd(Context context, Settings settings, AppNexusAdType type, Lifecycle lifecycle) {
        AndroidXLifecycle androidXLifecycle = new AndroidXLifecycle();
        // From here on the bridge observes the screen's lifecycle, so the banner's lifecycle moves
        // with it.
        lifecycle.addObserver(androidXLifecycle);
        return new NexusAdBannerView(context, androidXLifecycle.getLifecycle());
    }

    public static void loadAd(BannerAdView adView, Settings settings) {
        adView.loadAd();
    }

    public static void setAdHidden(AdView adView, boolean hidden) {
        // The tag holds the hidden flag, so no other code may set a tag on these views.
        adView.setTag(hidden);
    }

    public static boolean isAdHidden(AdView adView) {
        // True only for a tag of Boolean.TRUE; no tag, false or any other tag reads as not hidden.
        return Boolean.TRUE.equals(adView.getTag());
    }

    /** An AndroidX lifecycle that moves as the support library's lifecycle it observes. */
    private static final class AndroidXLifecycle implements androidx.lifecycle.LifecycleOwner, GenericLifecycleObserver {
        /**
         * Starts in the registry's initial state and moves only through the events received in
         * onStateChanged.
         */
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public androidx.lifecycle.Lifecycle getLifecycle() {
            return registry;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Events are mapped by name, as both libraries give their lifecycle events the same
            // names.
            registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.valueOf(event.name()));
        }
    }
}
