/*
 * Turns a binder object into an AdLoaderBuilderCreator. A local implementation found under the
 * creator descriptor is returned as is, any other binder is wrapped in a new one, and null yields
 * null.
 */
package ads.internal.bridge;

import android.os.IBinder;
import android.os.IInterface;

import remote.BinderConverter;

public final class AdLoaderBuilderCreatorStub implements BinderConverter {
    @Override
    public final Object convert(Object object) {
        IBinder binder = (IBinder) object;
        if (binder != null) {
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
            return queryLocalInterface instanceof AdLoaderBuilderCreator ? (AdLoaderBuilderCreator) queryLocalInterface : new AdLoaderBuilderCreator(binder);
        }
        return null;
    }
}
