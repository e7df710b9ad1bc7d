// Stand-in for the in-house backend library de.cellular.lib (not served): tells Amazon (Fire) devices by their maker.
package de.cellular.lib.core.device;

import android.content.Context;
import android.os.Build;

public final class AmazonChecker {
    private AmazonChecker() {
    }

    public static boolean isAmazonDevice(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
