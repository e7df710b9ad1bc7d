/*
 * Wraps a service binder by passing it and the settings manager creator's interface descriptor to
 * the ib_2 constructor.
 */
package ads.internal.bridge;

import android.os.IBinder;

import com.google.android.gms.internal.ads.ib_2;

/**
 * Client proxy of the mobile ads settings manager creator in the remote ads service.
 */
public final class MobileAdsSettingManager extends ib_2 {
    public MobileAdsSettingManager(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
    }
}
