// Stand-in for the shrunk Google Mobile Ads adapter status parcel (renamed by the release build;
// the served ads AAR has no such class): an adapter's class name, readiness, description and
// initialization latency.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class Bj implements Parcelable {
    public final String adapterClassName;
    public final boolean ready;
    public final String description;
    public final int latency;

    public Bj(String adapterClassName, boolean ready, String description, int latency) {
        this.adapterClassName = adapterClassName;
        this.ready = ready;
        this.description = description;
        this.latency = latency;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(adapterClassName);
        parcel.writeInt(ready ? 1 : 0);
        parcel.writeString(description);
        parcel.writeInt(latency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bj> CREATOR = new Creator<Bj>() {
        @Override
        public Bj createFromParcel(Parcel parcel) {
            return new Bj(parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readInt());
        }

        @Override
        public Bj[] newArray(int size) {
            return new Bj[size];
        }
    };
}
