/*
 * Sets a given StickyAdView's ad component by plain field assignment, with no null check,
 * replacing any value already there.
 */
package de.bririlix.widget;

import de.bririlix.ads.AdComponent;

/**
 * Writes StickyAdView's injected field, which is package-private, from the app's injector.
 */
public final class StickyAdView_MembersInjector {
    private StickyAdView_MembersInjector() {
    }

    public static void injectAdComponent(StickyAdView instance, AdComponent adComponent) {
        instance.adComponent = adComponent;
    }
}
