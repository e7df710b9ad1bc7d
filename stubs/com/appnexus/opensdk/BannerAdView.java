// Stand-in for the AppNexus ad SDK (an ad service, not served): the banner; see AdView. The activity hooks keep
// nothing, as no ad is shown.
package com.appnexus.opensdk;

import android.content.Context;

public class BannerAdView extends AdView {
    public BannerAdView(Context context) {
        super(context);
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnDestroy() {
        destroy();
    }
}
