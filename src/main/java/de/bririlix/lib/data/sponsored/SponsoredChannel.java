/*
 * Holds one sponsored channel entry as Gson fills it from JSON, with each field bound to its key
 * by @SerializedName. Nested holders carry the start and end times, the tracking values and titled
 * lists of extra items. Most getters return the raw fields. A few derive values: a numeric id from
 * the broadcaster id, the time window from the time holders, an activity check that passes that
 * window to ChannelTimeUtil with a Context, a slash-joined tracking action, and null-tolerant
 * access to the first two addition groups.
 */
package de.bririlix.lib.data.sponsored;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.gson.ReadableDate;
import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.lib.util.ChannelTimeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SponsoredChannel implements EPGPlayerMediaItem {

    /**
     * Wraps the date read from the "android" key of a JSON time object; Gson skips the object's
     * other keys because no field is bound to them.
     */
    public static class TimeContainer implements Serializable {

        @SerializedName("android")
        private ReadableDate mTime;

        public ReadableDate getTime() {
            return mTime;
        }

    }

    public static class Tracking implements Serializable {

        @SerializedName("position")
        private String mPosition;

        @SerializedName("client")
        private String mClient;

        @SerializedName("campaign")
        private String mCampaign;

        public String getPosition() {
            return mPosition;
        }

        public String getClient() {
            return mClient;
        }

        public String getCampaign() {
            return mCampaign;
        }

        /**
         * Joins the three values with slashes in fixed order. With position "a", client "b" and
         * campaign "c" the result is "a/b/c". A missing field appears as the text "null", because
         * %s formats null that way.
         */
        public String getAction() {
            return String.format(Locale.US, "%1$s/%2$s/%3$s", mPosition, mClient, mCampaign);
        }

    }

    /**
     * A titled group of title/text items; only the first two groups of the "additions" list have
     * index helpers below.
     */
    public static class Additional implements Serializable {

        public static class Item implements Serializable {

            @SerializedName("title")
            private String mTitle;

            @SerializedName("text")
            private String mText;

            public String getTitle() {
                return mTitle;
            }

            public String getText() {
                return mText;
            }

        }

        @SerializedName("title")
        private String mTitle;

        @SerializedName("items")
        private List<Item> mItems;

        public String getTitle() {
            return mTitle;
        }

        public List<Additional.Item> getItems() {
            return mItems;
        }

    }

    @SerializedName("startTime")
    private TimeContainer mStartTime;

    @SerializedName("endTime")
    private TimeContainer mEndTime;

    @SerializedName("broadcasterName")
    private String mBroadcasterName;

    @SerializedName("broadcasterId")
    private String mBroadcasterId;

    @SerializedName("beforeChannelId")
    private String mBeforeChannelId;

    @SerializedName("weblink")
    private String mWeblink;

    @SerializedName("weblinkTextLeft")
    private String mWeblinkTextLeft;

    @SerializedName("weblinkTextRight")
    private String mWeblinkTextRight;

    @SerializedName("videoUrl")
    private String mVideoUrl;

    @SerializedName("videoType")
    private String mVideoType;

    @SerializedName("image")
    private String mImage;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("subline")
    private String mSubline;

    @SerializedName("topline")
    private String mTopline;

    @SerializedName("time")
    private String mTime;

    @SerializedName("conclusion")
    private String mConclusion;

    @SerializedName("preview")
    private String mPreview;

    @SerializedName("text")
    private String mText;

    /**
     * Null when the "additions" key is absent; getAdditionalFirst and getAdditionalSecond check
     * for that before indexing.
     */
    @SerializedName("additions")
    private List<Additional> mAdditions;

    @SerializedName("tracking")
    private Tracking mTracking;

    @Override
    public String getBroadcasterId() {
        return mBroadcasterId;
    }

    @Override
    public String getBroadcasterName() {
        return mBroadcasterName;
    }

    /**
     * Derives an int id from String.hashCode, which the language fixes, so the same broadcaster id
     * gives the same number on every run; for example "1" gives 49. A null or empty id gives 0, so
     * all such channels share id 0.
     */
    public int getId() {
        return TextUtils.isEmpty(mBroadcasterId) ? 0 : mBroadcasterId.hashCode();
    }

    /**
     * Active means the current moment lies within the start/end window as ChannelTimeUtil decides;
     * either bound may be null when its time object is missing.
     */
    public boolean isActive(Context context) {
        return ChannelTimeUtil.isInTimeRange(getStartTime(), getEndTime(), context);
    }

    /**
     * ReadableDate is returned where a Date is expected, so the parsed value passes straight
     * through; the result is null when "startTime" is absent.
     */
    public Date getStartTime() {
        return (mStartTime != null)
                ? mStartTime.getTime()
                : null;
    }

    public Date getEndTime() {
        return (mEndTime != null)
                ? mEndTime.getTime()
                : null;
    }

    public String getWeblink() {
        return mWeblink;
    }

    public String getWeblinkTextLeft() {
        return mWeblinkTextLeft;
    }

    public String getWeblinkTextRight() {
        return mWeblinkTextRight;
    }

    public String getBeforeChannelId() {
        return mBeforeChannelId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubline() {
        return mSubline;
    }

    public String getTopline() {
        return mTopline;
    }

    public String getTime() {
        return mTime;
    }

    public String getConclusion() {
        return mConclusion;
    }

    public String getPreview() {
        return mPreview;
    }

    public String getText() {
        return mText;
    }

    public List<Additional> getAdditions() {
        return mAdditions;
    }

    /**
     * Returns null instead of throwing when the list is missing or empty.
     */
    public Additional getAdditionalFirst() {
        return (mAdditions != null && mAdditions.size() > 0)
                ? mAdditions.get(0)
                : null;
    }

    /**
     * Needs at least two groups; with a list of one this returns null while getAdditionalFirst
     * still returns that group.
     */
    public Additional getAdditionalSecond() {
        return (mAdditions != null && mAdditions.size() > 1)
                ? mAdditions.get(1)
                : null;
    }
    public Tracking getTracking() {
        return mTracking;
    }

}
