/*
 * Service-side base for ILiteSdkInfo. Subclasses supply the two getters, and K5 routes incoming
 * codes to them and writes their results. asInterface gives callers a LiteSdkInfo for any binder.
 */
package ads.internal.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.jb_2;
import com.google.android.gms.internal.ads.kb_2;
import com.google.android.gms.internal.ads.wl;

public abstract class LiteSdkInfoStub extends jb_2 implements LiteSdkInfo {
    public LiteSdkInfoStub() {
        super("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }

    public static LiteSdkInfo asInterface(IBinder iBinder) {
        // A null binder gives null. A binder whose local interface is already a LiteSdkInfo, as in
        // the same process, is returned directly; otherwise calls go through a LiteSdkInfoProxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
        if (queryLocalInterface instanceof LiteSdkInfo) {
            return (LiteSdkInfo) queryLocalInterface;
        }
        return new LiteSdkInfoProxy(iBinder);
    }

    @Override
    public final boolean K5(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Code 1 writes the version info and code 2 the adapter creator, each after
        // writeNoException; any other code returns false with nothing written.
        if (i == 1) {
            LiteSdkVersionInfo liteSdkVersion = getLiteSdkVersion();
            parcel2.writeNoException();
            kb_2.e(parcel2, liteSdkVersion);
        } else if (i != 2) {
            return false;
        } else {
            wl adapterCreator = getAdapterCreator();
            parcel2.writeNoException();
            kb_2.f(parcel2, adapterCreator);
        }
        return true;
    }
}
