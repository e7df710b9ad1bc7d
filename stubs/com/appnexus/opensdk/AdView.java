// Stand-in for the AppNexus ad SDK (an ad service, not served): an ad view that asks no ad server; every
// loadAd() reports to its listener, on the main thread, that no ad could fill it.
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {
    private AdListener adListener;
    private AppEventListener appEventListener;

    AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAppEventListener(AppEventListener listener) {
        // The listener is kept but is never called in this stub, because no ad is ever shown.
        appEventListener = listener;
    }

    /** @return whether a request started; the answer comes to the ad listener */
    public boolean loadAd() {
        post(() -> {
            if (adListener != null) {
                adListener.onAdRequestFailed(this, ResultCode.UNABLE_TO_FILL);
            }
        });
        return true;
    }

    public void destroy() {
        adListener = null;
        appEventListener = null;
        removeAllViews();
    }
}
