/*
 * Reply naming where to watch a stream: a list of URL and license URL pairs, of which callers get
 * the first, plus tracking details. TrackingInformation is Parcelable so it can travel in Android
 * Parcels, and it writes and reads its two strings in the same order.
 */
package de.bririlix.lib.data.clientservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.cellular.lib.backend.model.BackendResponse;

import java.util.List;

public class DOCSWatch extends BackendResponse {
    @SerializedName("watchUrls")
    private List<Watch> mWatchList;
    @SerializedName("trackingInformation")
    private TrackingInformation mTrackingInformation;

    /**
     * Null when the list is missing or empty, so callers must check before reading the URL.
     */
    public Watch getFirstWatch() {
        if (mWatchList == null || mWatchList.isEmpty()) {
            return null;
        }

        return mWatchList.get(0);
    }

    public TrackingInformation getTrackingInformation() {
        return mTrackingInformation;
    }

    public static class Watch {
        @SerializedName("url")
        private String mUrl;
        @SerializedName("licenseUrl")
        private String mLicenseUrl;

        public String getUrl() {
            return mUrl;
        }

        public String getLicenseUrl() {
            return mLicenseUrl;
        }
    }

    public static class TrackingInformation implements Parcelable {
        @SerializedName("googleAnalyticsEventName")
        private String mGoogleAnalyticsEventName;
        @SerializedName("mixpanelChannel")
        private String mMixpanelChannel;

        public TrackingInformation(final String googleAnalyticsEventName, final String mixpanelChannel) {
            mGoogleAnalyticsEventName = googleAnalyticsEventName;
            mMixpanelChannel = mixpanelChannel;
        }

        /**
         * No file descriptors or other special objects are written, hence 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The private Parcel constructor reads these back in exactly this order, and changing
            // the order on either side would swap the two values.
            dest.writeString(mGoogleAnalyticsEventName);
            dest.writeString(mMixpanelChannel);
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild objects from a
         * Parcel.
         */
        public static final Creator<TrackingInformation> CREATOR = new Creator<TrackingInformation>() {
            @Override
            public TrackingInformation createFromParcel(final Parcel source) {
                return new TrackingInformation(source);
            }

            @Override
            public TrackingInformation[] newArray(final int size) {
                // Returns an array of nulls of the requested size, as Parcelable arrays need.
                return new TrackingInformation[size];
            }
        };

        private TrackingInformation(final Parcel source) {
            mGoogleAnalyticsEventName = source.readString();
            mMixpanelChannel = source.readString();
        }

        public String getGoogleAnalyticsEventName() {
            return mGoogleAnalyticsEventName;
        }

        public String getMixpanelChannel() {
            return mMixpanelChannel;
        }
    }
}
