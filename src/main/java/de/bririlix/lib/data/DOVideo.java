/*
 * Serializable reply holding a list of video variants, each a URL with its width, plus an
 * ad-blocking flag read from an integer.
 */
package de.bririlix.lib.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DOVideo implements Serializable {
    private static final long serialVersionUID = -7671409456212206823L;

    @SerializedName("video")
    private List<DOActualVideo> mActualVideos;

    // > 0 mean blockAds is true
    @SerializedName("blockAds")
    private int mBlockAds;

    public List<DOActualVideo> getActualVideos() {
        return mActualVideos;
    }

    /**
     * Zero, a negative value or a missing key all give false.
     */
    public boolean blockAds() {
        return mBlockAds > 0;
    }

    /**
     * One playable variant; the width and URL stay 0 and null when absent.
     */
    public class DOActualVideo implements Serializable {
        private static final long serialVersionUID = 1626542377409990740L;
        @SerializedName("url")
        private String mUrl;
        @SerializedName("width")
        private int mWidth;

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }
    }
}
