/*
 * Client-side proxy for ILiteSdkInfo that sends each request under the descriptor given to its
 * base constructor and decodes the reply parcel.
 */
package ads.internal.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.ib_2;
import com.google.android.gms.internal.ads.kb_2;
import com.google.android.gms.internal.ads.vl;
import com.google.android.gms.internal.ads.wl;

public final class LiteSdkInfoProxy extends ib_2 implements LiteSdkInfo {
    public LiteSdkInfoProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    }

    @Override
    public final wl getAdapterCreator() {
        // Code 2 matches the stub's dispatch for the adapter creator, and code 1 matches the
        // version info. The reply holds a strong binder converted through vl, and the parcel is
        // recycled once read.
        Parcel parcel = U0(2, A0());
        wl adapterCreator = vl.L5(parcel.readStrongBinder());
        parcel.recycle();
        return adapterCreator;
    }

    @Override
    public final LiteSdkVersionInfo getLiteSdkVersion() {
        Parcel parcel = U0(1, A0());
        LiteSdkVersionInfo liteSdkVersionInfo = (LiteSdkVersionInfo) kb_2.a(parcel, LiteSdkVersionInfo.CREATOR);
        parcel.recycle();
        return liteSdkVersionInfo;
    }
}
