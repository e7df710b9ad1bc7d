/*
 * Callback interface for ad load events, extending IInterface so that it can be passed across a
 * binder.
 */
package ads.internal.bridge;

import android.os.IInterface;

public interface AdLoaderListener extends IInterface
{

    void onAdEvent(AdEventParcel event);

    void onAdLoaded();

    void onAdClosed();

    void onAdOpened();

    void onAdFailed();
}
