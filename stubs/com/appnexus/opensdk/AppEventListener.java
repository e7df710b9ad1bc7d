// Stand-in for the AppNexus ad SDK (an ad service, not served): events a shown ad sends to the app.
package com.appnexus.opensdk;

public interface AppEventListener {
    void onAppEvent(AdView adView, String name, String data);
}
