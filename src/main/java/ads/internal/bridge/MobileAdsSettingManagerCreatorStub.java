/*
 * Converts a binder for the settings manager creator into a MobileAdsSettingManager. Null stays
 * null, a local MobileAdsSettingManager found under the creator descriptor is reused, and any
 * other binder is wrapped in a new one.
 */
package ads.internal.bridge;

import android.os.IBinder;
import android.os.IInterface;

import remote.BinderConverter;

public final class MobileAdsSettingManagerCreatorStub implements BinderConverter {

    @Override
    public final Object convert(Object object) {
        IBinder binder = (IBinder) object;
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
        if (queryLocalInterface instanceof MobileAdsSettingManager) {
            return (MobileAdsSettingManager) queryLocalInterface;
        }
        return new MobileAdsSettingManager(binder);
    }
}
