// Stand-in for the in-house backend library de.cellular.lib (not served): the user agent the app's requests send.
package de.cellular.lib.backend.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgentUtil {
    private UserAgentUtil() {
    }

    /** The app's name, its version and the system's, e.g. "TVS/1.0 (Android 15)". */
    public static String getUserAgent(Context context, String appName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        return appName + "/" + (version != null ? version : "0") + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
