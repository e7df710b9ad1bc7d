/*
 * Reports whether the device currently has a connected active network.
 */
package de.bririlix.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.bririlix.App;

/**
 * The device's network.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, e.g. in airplane mode, getActiveNetworkInfo returns null, which
        // counts as offline. A network that is still connecting also counts as offline.
        return network != null && network.isConnected();
    }
}
