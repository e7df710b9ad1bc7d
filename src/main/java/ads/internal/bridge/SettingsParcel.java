/*
 * Sends the two request tags as a Parcelable: writeToParcel writes two ints, and CREATOR reads
 * them back in the same order.
 */
package ads.internal.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The request settings the app gives the settings manager: child-directed and under-age tags.
 */
public final class SettingsParcel implements Parcelable {
    public final int tagForChildDirectedTreatment;
    public final int tagForUnderAgeOfConsent;

    public SettingsParcel(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match createFromParcel, where the first int read becomes the
        // child-directed tag and the second the under-age tag.
        parcel.writeInt(tagForChildDirectedTreatment);
        parcel.writeInt(tagForUnderAgeOfConsent);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<SettingsParcel> CREATOR = new Creator<SettingsParcel>() {
        @Override
        public SettingsParcel createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readInt fills the
            // child-directed tag.
            return new SettingsParcel(parcel.readInt(), parcel.readInt());
        }

        @Override
        public SettingsParcel[] newArray(int size) {
            return new SettingsParcel[size];
        }
    };
}
