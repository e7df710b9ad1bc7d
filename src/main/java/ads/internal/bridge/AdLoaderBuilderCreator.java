/*
 * Wraps a service binder by handing it to the ib_2 constructor together with the ad loader builder
 * creator's interface descriptor.
 */
package ads.internal.bridge;

import android.os.IBinder;

import com.google.android.gms.internal.ads.ib_2;

/**
 * Client proxy of the ad loader builder creator in the remote ads service.
 */
public final class AdLoaderBuilderCreator extends ib_2 {
    public AdLoaderBuilderCreator(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
    }
}
