// Stand-in for the shrunk Google Mobile Ads base binder stub (renamed by the release build; the
// served ads AAR has no such class): checks the interface token and hands calls to K5.
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class jb_2 extends Binder implements IInterface {
    protected jb_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return K5(code, data, reply, flags);
    }

    /** Runs call code with its arguments in data; false for an unknown code. */
    public abstract boolean K5(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
