// Stand-in for the shrunk Google Mobile Ads initialization-callback stub (renamed by the release
// build; the served ads AAR has no such class): call 1 hands the adapter statuses to e2.
package com.google.android.gms.internal.ads;

import android.os.Parcel;

import java.util.List;

public abstract class Ij extends jb_2 {
    public Ij() {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    public abstract void e2(List list);

    @Override
    public boolean K5(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        e2(data.createTypedArrayList(Bj.CREATOR));
        reply.writeNoException();
        return true;
    }
}
