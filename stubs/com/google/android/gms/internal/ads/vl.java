// Stand-in for the shrunk Google Mobile Ads adapter-creator stub (renamed by the release build; the
// served ads AAR has no such class): L5 turns a binder into the adapter creator.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

public final class vl {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator";

    public static wl L5(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof wl ? (wl) local : new Proxy(binder);
    }

    static final class Proxy extends ib_2 implements wl {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
