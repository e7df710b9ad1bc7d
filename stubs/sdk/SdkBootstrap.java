// Stand-in for the recommendation widget SDK (widget.*, sdk.*; an ad service, not served by any registry).
package sdk;

import android.content.Context;

/** Starts the widget SDK for a partner key. */
public final class SdkBootstrap {
    private static Context applicationContext;
    private static String partnerKey;

    private SdkBootstrap() {
    }

    public static void initialize(Context context, String key) {
        applicationContext = context == null ? null : context.getApplicationContext();
        partnerKey = key;
    }
}
