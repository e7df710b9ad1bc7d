/*
 * Describes one video to play: its URI, content type, name, live flag, title, tracking data and
 * string extras. It can cross Parcel boundaries, such as the fragment's saved instance state,
 * through CREATOR and the private Parcel constructor. writeToParcel and that constructor must
 * write and read the fields in exactly the same order, or every later field is read wrongly.
 */
package de.bririlix.lib.exoplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.bririlix.lib.data.clientservice.DOCSWatch;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VideoData implements Parcelable {

    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {

        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }

    };

    private final String name;

    private final Uri uri;

    private final RendererBuilder.ContentType type;

    private final boolean live;

    private final String title;

    private final DOCSWatch.TrackingInformation trackingInformation;

    private final Map<String, String> extras;

    public VideoData(Uri uri, RendererBuilder.ContentType type, String name, boolean live) {
        this(uri, type, name, live, null, null, null);
    }

    /**
     * URI and type are required and rejected here with a NullPointerException. Playback picks its
     * renderer builder from the type, and writeToParcel calls type.ordinal() without a null check.
     * The other arguments may be null.
     */
    public VideoData(Uri uri, RendererBuilder.ContentType type, String name, boolean live, String
            title, DOCSWatch.TrackingInformation trackingInformation, Map<String, String> extras) {
        if (uri == null || type == null) {
            throw new NullPointerException();
        }
        this.uri = uri;
        this.type = type;
        this.name = name;
        this.live = live;
        this.title = title;
        this.trackingInformation = trackingInformation;
        // The map is stored as passed, without a copy, so later changes by the caller show through
        // getExtras.
        this.extras = extras;
    }

    //region [Parcelable]

    private VideoData(Parcel in) {
        uri = in.readParcelable(null);
        // Type is restored from its enum ordinal, so the value read back depends on ContentType
        // keeping the same constant order between write and read.
        type = RendererBuilder.ContentType.values()[in.readInt()];
        name = in.readString();
        live = (in.readInt() != 0);
        title = in.readString();
        trackingInformation = in.readParcelable(DOCSWatch.TrackingInformation.class
                .getClassLoader());
        // The count comes first, then key/value pairs. A count of 0 stands for both a null and an
        // empty map, so either comes back as null. For example, {"k"="v"} is written as 1, "k",
        // "v".
        int extraSize = in.readInt();
        if (extraSize > 0) {
            extras = new HashMap<String, String>();
            for (int i = 0; i < extraSize; i++) {
                extras.put(in.readString(), in.readString());
            }
        } else {
            extras = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeParcelable(uri, flag);
        dest.writeInt(type.ordinal());
        dest.writeString(name);
        dest.writeInt(live ? 1 : 0);
        dest.writeString(title);
        dest.writeParcelable(trackingInformation, flag);
        boolean hasExtras = extras != null && !extras.isEmpty();
        dest.writeInt(hasExtras ? extras.size() : 0);
        if (hasExtras) {
            Set<Map.Entry<String, String>> entrySet = extras.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    //endregion

    //region [Getter]

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public RendererBuilder.ContentType getType() {
        return type;
    }

    public boolean isLive() {
        return live;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Matches the fixed name that marks default ad data; the player fragment does not remember
     * seek positions while such an entry plays.
     */
    public boolean isDefaultAdData() {
        return "de.bririlix.VideoData.DEFAULT_VIDEO_DATA_AD_NAME".equals(name);
    }

    public DOCSWatch.TrackingInformation getTrackingInformation() {
        return trackingInformation;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    //endregion

}
