/*
 * Packages one app-open ad load as a Runnable, so the load can be started later or on another
 * thread. The four constructor arguments are stored unchanged. run passes the context, the ad unit
 * id, the request's zzdl() result and the callback to a new tc_2, then calls its a().
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.internal.ads.Kn;
import com.google.android.gms.internal.ads.tc_2;

public final class AppOpenAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest requestBuilder;
    public final AppOpenAd.AppOpenAdLoadCallback listener;

    public AppOpenAdLoader(Context context, String adUnitId, AdRequest requestBuilder, AppOpenAd.AppOpenAdLoadCallback listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestBuilder = requestBuilder;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            new tc_2(context, adUnitId, requestBuilder.zzdl(), listener).a();
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught and passed on here under the label
            // "AppOpenAd.load"; any other exception leaves run.
            Kn.c(context).b(e, "AppOpenAd.load");
        }
    }
}
