/*
 * Sends a single int version across a binder: writeToParcel writes it, and CREATOR reads it back
 * into a new instance.
 */
package ads.internal.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The version of the lite ads SDK, as sent over the binder.
 */
public final class LiteSdkVersionInfo implements Parcelable {
    public final int version;

    public LiteSdkVersionInfo(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(version);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<LiteSdkVersionInfo> CREATOR = new Creator<LiteSdkVersionInfo>() {
        @Override
        public LiteSdkVersionInfo createFromParcel(Parcel parcel) {
            // Reads the one int that writeToParcel wrote.
            return new LiteSdkVersionInfo(parcel.readInt());
        }

        @Override
        public LiteSdkVersionInfo[] newArray(int size) {
            return new LiteSdkVersionInfo[size];
        }
    };
}
