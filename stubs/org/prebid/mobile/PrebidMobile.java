// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
// The SDK's settings and running state, under the names the Prebid plugin calls (some obfuscated).
// It starts from an account ID and a server URL without asking that server anything.
package org.prebid.mobile;

import android.content.Context;
import android.net.Uri;
import org.prebid.mobile.api.data.InitializationStatus;

public final class PrebidMobile {
    private static boolean running;
    private static String accountId;
    private static int timeoutMillis;
    private static boolean pbsDebug;
    private static String serverUrl;
    private static LogLevel logLevel;

    private PrebidMobile() {
    }

    public enum LogLevel { DEBUG }

    /** Whether the SDK is initialised and running. */
    public static boolean q() {
        return running;
    }

    /** Sets the Prebid Server account ID. */
    public static void x(String prebidServerAccountId) {
        accountId = prebidServerAccountId;
    }

    /** Sets the auction timeout in milliseconds. */
    public static void y(int auctionTimeoutMillis) {
        timeoutMillis = auctionTimeoutMillis;
    }

    /** Clears the stored bid responses; this stand-in receives no bids, so none are stored. */
    public static void a() {
    }

    /** Asks Prebid Server for debug output. */
    public static void w(boolean debug) {
        pbsDebug = debug;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /** Starts the SDK on the auction URL of an http(s) server for the account set with x. */
    public static void initializeSdk(Context context, String auctionUrl, SdkInitializationListener listener) {
        Uri uri = Uri.parse(auctionUrl);
        InitializationStatus status;
        if (accountId == null || accountId.isEmpty()) {
            status = InitializationStatus.FAILED.withDescription("No Prebid Server account ID");
        } else if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || uri.getHost() == null) {
            status = InitializationStatus.FAILED.withDescription("Invalid Prebid Server URL: " + auctionUrl);
        } else {
            serverUrl = auctionUrl;
            running = true;
            status = InitializationStatus.SUCCEEDED.withDescription(null);
        }
        // Called at once on the calling thread with no request to the server; Prebid Mobile
        // initialises in the background and calls back later.
        listener.onInitializationComplete(status);
    }
}
