/*
 * Finds the device's advertising ID, trying Google Play Services first and the secure system
 * settings second. Both sources throw InterestBasedAdsDisabledException when the user limits ad
 * tracking, and that ends the search at once with no fallback. Otherwise a null result from one
 * source hands control to the next. GooglePlayServicesNotAvailableException is thrown when neither
 * source yields an ID.
 */
package ad.nugg.android.Config;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdConfig
{
    public static String getAdvertisingId(Context context) throws InterestBasedAdsDisabledException,
            GooglePlayServicesNotAvailableException {
        String advertisingId = getIdFromPlayServices(context);
        if (advertisingId != null) return advertisingId; // we got it

        advertisingId = getIdFromSettings(context);
        if (advertisingId != null) return advertisingId; // we got it

        // Reached when the settings lookup returned null, either because the tracking flag is
        // missing or because no advertising_id value is stored.
        throw new GooglePlayServicesNotAvailableException(0);
    }

    private static String getIdFromSettings(Context context) throws InterestBasedAdsDisabledException {
        try {
            ContentResolver cr = context.getContentResolver();
            boolean isTrackingLimited = (Settings.Secure.getInt(cr, "limit_ad_tracking") != 0);
            if (isTrackingLimited) throw new InterestBasedAdsDisabledException();
            // Settings.Secure.getString returns null when the key is absent, and getAdvertisingId
            // treats that as no ID.
            return Settings.Secure.getString(cr, "advertising_id");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getIdFromPlayServices(Context context)
            throws GooglePlayServicesNotAvailableException, InterestBasedAdsDisabledException {
        int isPlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (isPlayServicesAvailable == ConnectionResult.SUCCESS) {
            AdvertisingIdClient.Info info = null;
            if (context != null) {
                try {
                    // getAdvertisingIdInfo blocks while it talks to Play Services and refuses to
                    // run on the main thread, so getAdvertisingId must be called from a background
                    // thread. Its GooglePlayServicesNotAvailableException is not caught here, so
                    // it propagates to the caller.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    Log.d("Nugg.ad", "Got ID Client");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("Nugg.ad", "IOException with Advertising ID");
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    Log.d("Nugg.ad", "Play not available");
                }
            }
            // info stays null after a caught IOException or repairable error, so the caller falls
            // back to the settings.
            if (info != null) {
                if (info.isLimitAdTrackingEnabled()) throw new InterestBasedAdsDisabledException();
                else return info.getId();
            }
        }
        return null;
    }

    public static class InterestBasedAdsDisabledException extends Exception { }
}
