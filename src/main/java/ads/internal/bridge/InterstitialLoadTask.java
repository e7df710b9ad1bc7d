/*
 * Load task for an interstitial ad that carries the context, request config, ad unit id and
 * adapter creator into three ways of producing an ad manager. It can go through a remote
 * AdLoaderCreator or through the owner's local creator. As a fallback, it reports the interstitial
 * type to the owner and returns a FallbackAdManager.
 */
package ads.internal.bridge;

import android.content.Context;

import com.google.android.gms.internal.ads.wl;

import wrapper.ObjectWrapperFactory;

public final class InterstitialLoadTask extends AdLoaderTask
{

    public final Context context;

    public final AdRequestConfig config;

    public final String adUnitId;

    public final wl adapterCreator;

    public final AdServicesOwner owner;

    public InterstitialLoadTask(AdServicesOwner adServicesOwner, Context context, AdRequestConfig config, String adUnitId, wl adapterCreator) {
        this.context = context;
        this.config = config;
        this.adUnitId = adUnitId;
        this.adapterCreator = adapterCreator;
        this.owner = adServicesOwner;
    }

    @Override
    public final Object createInterstitial() {
        AdServicesOwner.reportFallback(this.context, "interstitial");
        return new FallbackAdManager();
    }

    @Override
    public final Object loadAd(AdLoaderCreator adLoaderCreator) {
        // The context is wrapped with ObjectWrapperFactory so it can be handed to the remote
        // creator, and the numeric constant is passed through unchanged.
        return adLoaderCreator.createInterstitialAdManager(ObjectWrapperFactory.wrap(this.context), this.config, this.adUnitId, this.adapterCreator, 250930000);
    }

    @Override
    public final Object loadAdWithAdapter() {
        return AdServicesOwner.getAdManagerCreator(this.owner).createAdManager(this.context, this.config, this.adUnitId, this.adapterCreator, 2);
    }
}
