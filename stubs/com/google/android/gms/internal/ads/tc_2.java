// Stand-in for the shrunk Google Mobile Ads app-open load request (renamed by the release build;
// the served ads AAR has no such class). No ad server is rebuilt here, so every load ends in
// "no fill".
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class tc_2 {
    private final AppOpenAd.AppOpenAdLoadCallback callback;

    public tc_2(Context context, String adUnitId, zzxr request, AppOpenAd.AppOpenAdLoadCallback callback) {
        this.callback = callback;
    }

    public void a() {
        callback.onAppOpenAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
