// Stand-in for the AppNexus ad SDK (an ad service, not served): how an ad view tells of its requests.
package com.appnexus.opensdk;

/**
 * Only two callbacks are declared in this stub, while the SDK's listener also reports ads being
 * expanded, collapsed and clicked.
 */
public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);
}
