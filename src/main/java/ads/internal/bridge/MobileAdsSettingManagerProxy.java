/*
 * Client-side proxy for IMobileAdsSettingManager that turns each settings call into a binder
 * request. It writes the arguments into the parcel from A0 in order and passes a fixed transaction
 * code to q1. getAdapterStatuses instead reads a typed list of Bj from the parcel that U0 returns.
 */
package ads.internal.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.Bj;
import com.google.android.gms.internal.ads.Jj;
import com.google.android.gms.internal.ads.ib_2;
import com.google.android.gms.internal.ads.kb_2;
import com.google.android.gms.internal.ads.wl;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class MobileAdsSettingManagerProxy extends ib_2 implements MobileAdsSettingManagerInterface
{
    @Override
    public final void setAdapterCreator(wl adapterCreator) {
        // Each transaction code and the order of writes must match the receiving side, which reads
        // the arguments back in the same sequence.
        Parcel parcel = A0();
        kb_2.f(parcel, adapterCreator);
        q1(11, parcel);
    }

    @Override
    public final void loadAdapterSettings(IObjectWrapper objectWrapper, String str) {
        Parcel parcel = A0();
        kb_2.f(parcel, objectWrapper);
        parcel.writeString(str);
        q1(5, parcel);
    }

    @Override
    public final void setAdRequestListener(Jj jj) {
        Parcel parcel = A0();
        kb_2.f(parcel, jj);
        q1(12, parcel);
    }

    @Override
    public final void setSettingsParcel(SettingsParcel settingsParcel) {
        Parcel parcel = A0();
        kb_2.d(parcel, settingsParcel);
        q1(14, parcel);
    }

    @Override
    public final void setAppIdTarget(String str, IObjectWrapper objectWrapper) {
        Parcel parcel = A0();
        parcel.writeString(null);
        kb_2.f(parcel, objectWrapper);
        q1(6, parcel);
    }

    @Override
    public final void setAppId(String str) {
        Parcel parcel = A0();
        parcel.writeString(str);
        q1(18, parcel);
    }

    @Override
    public final void setAppMuted(boolean z) {
        Parcel parcel = A0();
        ClassLoader classLoader = kb_2.a;
        // The boolean is sent as an int, 1 for true and 0 for false, under code 4.
        parcel.writeInt(z ? 1 : 0);
        q1(4, parcel);
    }

    @Override
    public final void setOnInitializedListener(OnInitializedListener onInitializedListener) {
        Parcel parcel = A0();
        kb_2.f(parcel, onInitializedListener);
        q1(16, parcel);
    }

    @Override
    public final void setAppVolume(float f) {
        Parcel parcel = A0();
        parcel.writeFloat(f);
        q1(2, parcel);
    }

    @Override
    public final List getAdapterStatuses() {
        // Code 13 carries no arguments; the reply is read as a typed list built with Bj.CREATOR,
        // and the parcel is recycled before the list is returned.
        Parcel parcel = U0(13, A0());
        ArrayList createTypedArrayList = parcel.createTypedArrayList(Bj.CREATOR);
        parcel.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void openDebugMenu() {
        q1(15, A0());
    }

    @Override
    public final void initialize() {
        // Like openDebugMenu, this sends an argument parcel with nothing written, here under code
        // 1.
        q1(1, A0());
    }

    public MobileAdsSettingManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }
}
