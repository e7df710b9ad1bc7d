/*
 * Builds the custom targeting string of an ad request from the placement and the broadcast.
 */
package de.bririlix.utils;

import android.content.Context;
import android.net.Uri;

import de.bririlix.ads.AdPlacement;
import de.bririlix.lib.data.DOBroadcastEntity;

/** The targeting of an ad request: the custom parameters of an ad URL's %CUST_PARAMS%. */
public final class AdTargeting {
    private AdTargeting() {
    }

    /**
     * The placement, the broadcast's channel and genre as "key=value" pairs joined by "&", encoded for the URL; empty
     * without a broadcast.
     */
    public static String buildCustomParams(Context context, DOBroadcastEntity broadcast, AdPlacement placement) {
        if (broadcast == null) {
            return "";
        }
        Uri.Builder params = new Uri.Builder().appendQueryParameter("tfvpos", placement.getValue())
                .appendQueryParameter("channel", broadcast.getBroadcasterId());
        if (broadcast.getGenre() != null) {
            params.appendQueryParameter("genre", broadcast.getGenre());
        }
        // Uri.Builder already encodes each value; the whole query is encoded once more because it
        // is placed into the ad URL as a single value, so tfvpos=a&channel=b becomes
        // tfvpos%3Da%26channel%3Db.
        return Uri.encode(params.build().getEncodedQuery());
    }
}
