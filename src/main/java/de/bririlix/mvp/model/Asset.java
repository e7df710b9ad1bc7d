/*
 * Describes one program entry with nested value classes for its channel, air times, flags, media,
 * production, genre, rating, text and series parts. Each part can come from JSON via the Gson
 * field names or from a DOBroadcastEntity through convertDOBroadcastToAsset. Air times and cinema
 * release are stored in whole seconds and multiplied up to milliseconds when read. Channel and
 * time getters read the top-level air info first and fall back to the air info inside the
 * media-center block. Static helpers pick an image URL from a size-key map, either by display
 * width or by best available quality, and pick the widest stream of the first trailer.
 */
package de.bririlix.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.ui.broadcast.BroadcastItem;
import de.bririlix.features.FeatureToggles;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One model object serves as an EPG player item, a broadcast list item and a favorite element, so
 * interface getters such as getBroadcastTitle, getTitle and getID map onto the same few fields.
 */
public class Asset implements EPGPlayerMediaItem, BroadcastItem, FavoriteElement {
    /**
     * Image-map keys for the larger detail formats; the 23L key is also the poster image that
     * getBestQualityImageUrl prefers.
     */
    public static final String IMAGE_SIZE_43L = "teaser43l";
    public static final String IMAGE_SIZE_43XL = "teaser43xl";
    public static final String IMAGE_SIZE_23L = "teaser23l";
    public static final String IMAGE_SIZE_43XS = "teaser43xs";
    /**
     * When an image map stores VALUE_CATCHLINE_POSTER under this key, the 23L poster URL is tried
     * before any size key.
     */
    public static final String KEY_CATCHLINE = "catchline";
    public static final String VALUE_CATCHLINE_POSTER = "Plakat";

    /**
     * Retained only in source, so nothing of it exists at runtime and it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageSize {
    }

    /**
     * Generic size keys in ascending order: getUrlForImage maps widths up to 130, 320, 476 and 952
     * onto size1 through size4.
     */
    private static final String KEY_SIZE_1 = "size1";
    private static final String KEY_SIZE_2 = "size2";
    private static final String KEY_SIZE_3 = "size3";
    private static final String KEY_SIZE_4 = "size4";
    /**
     * getLengthNetAndGross treats a split into exactly this many parts as a net/gross pair and
     * keeps the whole string.
     */
    private static final int SPLIT_DESIRED_LENGTH = 2;
    /**
     * Inclusive upper bounds for the width buckets in getUrlForImage; a width above the last one
     * has no bucket.
     */
    private static final long IMAGE_WIDTH_SMALL = 130;
    private static final long IMAGE_WIDTH_MEDIUM = 320;
    private static final long IMAGE_WIDTH_LARGE = 476;
    private static final long IMAGE_WIDTH_HUGE = 952;
    /**
     * 1000, used to convert between the seconds stored here and milliseconds.
     */
    private static final long ONE_SECOND_IN_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /// API model begins

    @SerializedName("trackingId")
    private String mTrackingId;
    @SerializedName("assetId")
    private String mAssetId;
    @SerializedName("sharingId")
    private String mSharingId;
    /**
     * The converter always sets BROADCAST here.
     */
    @SerializedName("assetType")
    private TeaserType mAssetType;
    @SerializedName("title")
    private String mTitle;
    /**
     * Also returned by getSartId; the converter fills it from the entity's sart id, so the value
     * passes through unchanged.
     */
    @SerializedName("programType")
    private String mProgramType;

    /**
     * May be null after parsing; getFlags creates an empty instance on first access.
     */
    @SerializedName("flags")
    private Flags mFlags;
    @SerializedName("media")
    private Media mMedia;
    /**
     * Primary source for channel and times; mMediaCenterInfo holds the fallback air info.
     */
    @SerializedName("airInfo")
    private AirInfo mAirInfo;
    @SerializedName("productionInfo")
    private ProductionInfo mProductionInfo;
    @SerializedName("genre")
    private Genre mGenre;
    @SerializedName("rating")
    private Rating mRating;
    @SerializedName("mediacenterInfo")
    private MediaCenterInfo mMediaCenterInfo;
    @SerializedName("metaInfo")
    private MetaInfo mMetaInfo;
    @SerializedName("seriesInfo")
    private SeriesInfo mSeriesInfo;

    /// API model ends

    private int[] mBackgroundGradientColors;
    /**
     * Set by setFavoriteType or by the converter from the entity.
     */
    private EFavoriteType mFavoriteType;

    /**
     * Channel identity; id and name are read separately, so either may be null on its own.
     */
    public static class Channel implements Serializable {
        @SerializedName("id")
        private String mId;
        @SerializedName("name")
        private String mName;

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Start and end are whole seconds; the millisecond getters multiply by 1000.
     */
    public static class AirInfo implements Serializable {
        @SerializedName("channel")
        private Channel mChannel;
        @SerializedName("repeatHint")
        private String mRepeatHint;
        @SerializedName("timeEnd")
        private long mTimeEnd;
        @SerializedName("timeStart")
        private long mTimeStart;

        public Channel getChannel() {
            return mChannel;
        }

        public String getRepeatHint() {
            return mRepeatHint;
        }

        public long getTimeEnd() {
            return mTimeEnd;
        }

        public long getTimeStart() {
            return mTimeStart;
        }

        /**
         * For example an end of 1,500 seconds is returned as 1,500,000 ms; a missing value stays
         * 0.
         */
        public long getTimeEndInMillis() {
            return mTimeEnd * ONE_SECOND_IN_MILLIS;
        }

        public long getTimeStartInMillis() {
            return mTimeStart * ONE_SECOND_IN_MILLIS;
        }
    }

    /**
     * All booleans default to false, so an empty instance created by getFlags reports nothing as
     * set.
     */
    public static class Flags implements Serializable {
        @SerializedName("isHd")
        private boolean mIsHd;
        @SerializedName("isLive")
        private boolean mIsLive;
        @SerializedName("isNew")
        private boolean mIsNew;
        @SerializedName("isOriginalText")
        private boolean mIsOriginalText;
        @SerializedName("isPayTv")
        private boolean mIsPayTv;
        /**
         * The JSON key is isReplayAllowed but the value feeds the restart flag.
         */
        @SerializedName("isReplayAllowed")
        private boolean mIsRestartAllowed;
        @SerializedName("isStereo")
        private boolean mIsStereo;
        @SerializedName("isTipOfTheDay")
        private boolean mIsTipOfTheDay;
        @SerializedName("isTopTip")
        private boolean mIsTopTip;

        public boolean isHd() {
            return mIsHd;
        }

        public boolean isLive() {
            return mIsLive;
        }

        public boolean isNew() {
            return mIsNew;
        }

        public boolean isOriginalText() {
            return mIsOriginalText;
        }

        public boolean isPayTv() {
            return mIsPayTv;
        }

        public boolean isRestartAllowed() {
            // True only when the item allows it and the restart feature toggle is on; either one
            // false gives false.
            return mIsRestartAllowed && FeatureToggles.isRestartEnabled();
        }

        public boolean isStereo() {
            return mIsStereo;
        }

        public boolean isTipOfTheDay() {
            return mIsTipOfTheDay;
        }

        public boolean isTopTip() {
            return mIsTopTip;
        }
    }

    /**
     * Each entry of the image list is a map from size key to URL, plus optional keys such as the
     * catchline.
     */
    public static class Media implements Serializable {
        @SerializedName("images")
        private List<Map<String, String>> mImages;
        @SerializedName("trailers")
        private List<AssetVideo> mTrailers;
        @SerializedName("mediacenterReference")
        private String mMediacenterReference;

        public List<Map<String, String>> getImages() {
            return mImages;
        }

        public String getMediacenterReference() {
            return mMediacenterReference;
        }

        public List<AssetVideo> getTrailers() {
            return mTrailers;
        }
    }

    /**
     * Production details; the converter sets both year fields to the same entity year.
     */
    public static class ProductionInfo implements Serializable {
        @SerializedName("country")
        private String mCountry;
        @SerializedName("firstYear")
        private int mFirstYear;
        @SerializedName("lastYear")
        private int mLastYear;
        @SerializedName("fsk")
        private int mFSK;
        @SerializedName("persons")
        private Persons mPersons;
        @SerializedName("cinemaRelease")
        private long mCinemaRelease;
        /**
         * Starts at -1 until a parsed or converted value overwrites it.
         */
        @SerializedName("childrenInfo")
        private int mChildrenInfo = -1;
        @SerializedName("lengthNetAndGross")
        private String mLengthNetAndGross;
        @SerializedName("studioGuests")
        private String mStudioGuests;
        @SerializedName("anchorman")
        private String mAnchorman;
        @SerializedName("currentTopics")
        private String mCurrentTopics;

        public String getCountry() {
            return mCountry;
        }

        public int getFirstYear() {
            return mFirstYear;
        }

        public int getFSK() {
            return mFSK;
        }

        public Persons getPersons() {
            return mPersons;
        }

        /**
         * Stored in seconds like the air times. convertDOBroadcastToAsset turns milliseconds into
         * whole seconds before storing them here.
         */
        public long getCinemaReleaseInMillis() {
            // A release stored as 86,400 seconds reads as 86,400,000 ms; 0 when the converter had
            // no cinema date.
            return mCinemaRelease * ONE_SECOND_IN_MILLIS;
        }

        public int getChildrenInfo() {
            return mChildrenInfo;
        }

        /**
         * @param context to access string resources
         * @return the duration of the program (net and gross)
         */
        public String getLengthNetAndGross(Context context) {
            // Null or empty raw value leaves duration null, so the method returns null without
            // touching resources.
            String duration = null;
            if (!TextUtils.isEmpty(mLengthNetAndGross)) {
                // Splitting removes trailing empty parts: "90/" gives ["90"], "/95" gives ["",
                // "95"] and "/" gives an empty array.
                final String[] parts = mLengthNetAndGross.trim().split("/");
                // Two parts, as in "90/95", keep the whole string "90/95"; an empty array comes
                // only from slashes alone, such as "/".
                if (parts.length == 0 || parts.length == SPLIT_DESIRED_LENGTH) {
                    // The leading slash is dropped: "/95" becomes "95" and "/" becomes an empty
                    // string.
                    if (mLengthNetAndGross.startsWith("/")) {
                        duration = mLengthNetAndGross.substring(1);
                    } else {
                        duration = mLengthNetAndGross;
                    }
                } else {
                    // One part or three or more: only the first is kept, so "90" stays "90" and
                    // "90/95/100" becomes "90".
                    duration = parts[0];
                }
            }
            // An empty result, as from "/", is returned as the empty string and not formatted.
            if (!TextUtils.isEmpty(duration)) {
                // The chosen text is inserted as the format argument of the minute string
                // resource.
                duration = context.getString(R.string.minute, duration);
            }
            return duration;
        }

        /**
         * @return the duration of the program (net and gross) in raw (unformated) form
         */
        public String getLengthNetAndGrossRaw() {
            return mLengthNetAndGross;
        }

        public int getLastYear() {
            return mLastYear;
        }

        public String getStudioGuests() {
            return mStudioGuests;
        }

        public String getAnchorman() {
            return mAnchorman;
        }

        public String getCurrentTopics() {
            return mCurrentTopics;
        }

        public void setCountry(String country) {
            mCountry = country;
        }

        public void setFirstYear(int firstYear) {
            mFirstYear = firstYear;
        }
    }

    /**
     * Either list stays null when the source had no actors or no director.
     */
    public static class Persons implements Serializable {
        @SerializedName("actors")
        private List<Person> mActors;
        @SerializedName("directors")
        private List<Person> mDirectors;

        public List<Person> getActors() {
            return mActors;
        }

        public List<Person> getDirectors() {
            return mDirectors;
        }
    }

    /**
     * The converter stores each actor map key as the role and its value as the name; a director
     * has no role.
     */
    public static class Person implements Serializable {
        @SerializedName("name")
        private String mName;
        @SerializedName("role")
        private String mRole;

        public String getName() {
            return mName;
        }

        public String getRole() {
            return mRole;
        }
    }

    /**
     * The converter fills only the fine genre; broad and medium stay null for converted assets.
     */
    public static class Genre implements Serializable {
        @SerializedName("fine")
        private String mFine;
        @SerializedName("broad")
        private String mBroad;
        @SerializedName("medium")
        private String mMedium;

        public String getFine() {
            return mFine;
        }

        public String getBroad() {
            return mBroad;
        }

        public String getMedium() {
            return mMedium;
        }
    }

    public static class Rating implements Serializable {
        @SerializedName("thumbId")
        private String mThumbId;
        /**
         * -1 marks no numeric thumb; Asset.getThumbIdNumeric also returns -1 when the whole rating
         * is missing.
         */
        @SerializedName("thumbIdNumeric")
        private int mThumbIdNumeric = -1;
        @SerializedName("action")
        private int mAction;
        @SerializedName("erotic")
        private int mErotic;
        @SerializedName("suspense")
        private int mSuspense;
        @SerializedName("humor")
        private int mHumor;
        @SerializedName("demanding")
        private int mDemanding;

        public String getThumbId() {
            return mThumbId;
        }

        public int getThumbIdNumeric() {
            return mThumbIdNumeric;
        }

        public int getAction() {
            return mAction;
        }

        public int getErotic() {
            return mErotic;
        }

        public int getSuspense() {
            return mSuspense;
        }

        public int getHumor() {
            return mHumor;
        }

        public int getDemanding() {
            return mDemanding;
        }
    }

    /**
     * Free-text blocks copied one to one from the entity by the converter.
     */
    public static class MetaInfo implements Serializable {
        @SerializedName("authorComment")
        private String mAuthorComment;
        @SerializedName("commentBroadcast")
        private String mCommentBroadcast;
        @SerializedName("conclusion")
        private String mConclusion;
        @SerializedName("originalTitle")
        private String mOriginalTitle;
        @SerializedName("preview")
        private String mPreview;
        @SerializedName("text")
        private String mText;
        @SerializedName("subline")
        private String mSubline;

        public String getAuthorComment() {
            return mAuthorComment;
        }

        public String getCommentBroadcast() {
            return mCommentBroadcast;
        }

        public String getConclusion() {
            return mConclusion;
        }

        public String getOriginalTitle() {
            return mOriginalTitle;
        }

        public String getPreview() {
            return mPreview;
        }

        public String getSubline() {
            return mSubline;
        }

        public String getText() {
            return mText;
        }
    }

    /**
     * Holds a second air info that the channel and time getters use when the top-level one gives
     * nothing.
     */
    public static class MediaCenterInfo implements Serializable {
        @SerializedName("airInfo")
        private AirInfo mAirInfo;

        public AirInfo getAirInfo() {
            return mAirInfo;
        }
    }

    /**
     * Season and episode numbers are kept as strings exactly as delivered.
     */
    public static class SeriesInfo implements Serializable {
        @SerializedName("episodeTitle")
        private String mEpisodeTitle;
        @SerializedName("seasonNumber")
        private String mSeasonNumber;
        @SerializedName("episodeNumber")
        private String mEpisodeNumber;

        public String getEpisodeTitle() {
            return mEpisodeTitle;
        }

        public String getSeasonNumber() {
            return mSeasonNumber;
        }

        public String getEpisodeNumber() {
            return mEpisodeNumber;
        }
    }

    /**
     * for creating thumbnail images
     *
     * @param images, the image <size, URL>-map
     * @return the best quality image url possible
     */
    public static String getBestQualityImageUrl(final Map<String, String> images) {
        // Passes no fallback key, so only the poster and size1 to size4 keys are tried.
        return getBestQualityImageUrl(images, null);
    }

    /**
     * for creating thumbnail images
     *
     * @param images, the image <size, URL>-map
     * @return the best quality image url possible
     */
    public static String getBestQualityImageUrl(final Map<String, String> images, String fallbackImageSizeKey) {
        // A null or empty map returns null at once.
        String imageUrl = null;
        if (images != null && !images.isEmpty()) {
            // The poster image is tried only when the catchline equals the poster value; if it has
            // no 23L entry, the size keys are still tried.
            if (VALUE_CATCHLINE_POSTER.equals(images.get(KEY_CATCHLINE))) {
                // image should always be an poster style image
                imageUrl = images.get(IMAGE_SIZE_23L);
            }
            // Size keys are tried from largest to smallest: a map holding only size2 and size1
            // yields the size2 URL.
            if (imageUrl == null) {
                imageUrl = images.get(KEY_SIZE_4);
                if (imageUrl == null) {
                    imageUrl = images.get(KEY_SIZE_3);
                    if (imageUrl == null) {
                        imageUrl = images.get(KEY_SIZE_2);
                        if (imageUrl == null) {
                            imageUrl = images.get(KEY_SIZE_1);
                        }
                    }
                }
            }
            // The caller's key is tried last, only when none of the poster and size keys matched.
            if (imageUrl == null && fallbackImageSizeKey != null) {
                imageUrl = images.get(fallbackImageSizeKey);
            }
        }
        return imageUrl;
    }

    /**
     * @param images the image <size, URL>-map
     * @param width  the width the image should have
     * @return the URL of the image matching the width best
     */
    public static String getUrlForImage(Map<String, String> images, int width) {
        // Width picks one bucket: 100 gives size1, 200 gives size2, 400 gives size3, 900 gives
        // size4; 0 and negative widths also give size1.
        String imageUrl = null;
        if (images != null) {
            if (width <= IMAGE_WIDTH_SMALL) {
                imageUrl = images.get(KEY_SIZE_1);
            } else if (width <= IMAGE_WIDTH_MEDIUM) {
                imageUrl = images.get(KEY_SIZE_2);
            } else if (width <= IMAGE_WIDTH_LARGE) {
                imageUrl = images.get(KEY_SIZE_3);
            } else if (width <= IMAGE_WIDTH_HUGE) {
                imageUrl = images.get(KEY_SIZE_4);
            }
        }
        // A missing bucket entry, a width above 952 or a null map all fall through to the
        // best-quality search, which returns null for a null map.
        if (imageUrl == null) {
            imageUrl = getBestQualityImageUrl(images);
        }
        return imageUrl;
    }

    /**
     * for detail pages where the image style is known
     */
    public static String getImageSizeKeyForDetails(boolean isPoster) {
        // Poster layouts use the 23L key, all others the 43L key.
        if (isPoster) {
            return Asset.IMAGE_SIZE_23L;
        }
        return Asset.IMAGE_SIZE_43L;
    }

    @Override
    public boolean blockAds() {
        // Only the first trailer's setting counts; no media or no trailers gives false.
        return getMedia() != null && getMedia().getTrailers() != null && !getMedia().getTrailers().isEmpty() && getMedia()
                .getTrailers().get(0).getBlockAds();
    }

    public AirInfo getAirInfo() {
        return mAirInfo;
    }

    @Override
    public String getAssetId() {
        return mAssetId;
    }

    public TeaserType getAssetType() {
        return mAssetType;
    }

    /**
     * Returns the URL of the widest stream of the first trailer only; later trailers are ignored.
     */
    public static String getTrailerUrl(final Asset asset) {
        if (asset != null && asset.getMedia() != null) {
            final List<AssetVideo> trailers = asset.getMedia().getTrailers();
            if (trailers != null && !trailers.isEmpty()) {
                int maxWidth = 0;
                String result = null;
                final List<Stream> streams = trailers.get(0).getStreams();
                if (streams != null && !streams.isEmpty()) {
                    for (final Stream stream : streams) {
                        // Strictly greater keeps the first of equally wide streams, and a stream
                        // with width 0 or less is never picked, so such a list yields null.
                        if (stream.getWidth() > maxWidth) {
                            maxWidth = stream.getWidth();
                            result = stream.getUrl();
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the stored array itself, so changes by the caller change this asset.
     */
    public int[] getBackgroundGradientColors() {
        return mBackgroundGradientColors;
    }

    @Override
    public String getBroadcastTitle() {
        return mTitle;
    }

    /**
     * Broadcaster id and name are the channel id and name with the same fallback.
     */
    @Override
    public String getBroadcasterId() {
        return getChannelId();
    }

    @Override
    public String getBroadcasterName() {
        return getChannelName();
    }

    @Override
    public String getChannelId() {
        String channelId = null;
        // The media-center channel is consulted only when the top-level id is null, not when it is
        // empty.
        if (mAirInfo != null && mAirInfo.getChannel() != null) {
            channelId = mAirInfo.getChannel().getId();
        }
        if (channelId != null) {
            return channelId;
        }
        if (mMediaCenterInfo != null && mMediaCenterInfo.getAirInfo() != null && mMediaCenterInfo.getAirInfo().getChannel() != null) {
            channelId = mMediaCenterInfo.getAirInfo().getChannel().getId();
        }
        return channelId;
    }

    @Override
    public String getChannelName() {
        String channelName = null;
        if (mAirInfo != null && mAirInfo.getChannel() != null) {
            channelName = mAirInfo.getChannel().getName();
        }
        if (channelName != null) {
            return channelName;
        }
        // Same fallback as getChannelId but applied to the name on its own, so id and name may
        // come from different air infos.
        if (mMediaCenterInfo != null && mMediaCenterInfo.getAirInfo() != null && mMediaCenterInfo.getAirInfo().getChannel() != null) {
            channelName = mMediaCenterInfo.getAirInfo().getChannel().getName();
        }
        return channelName;
    }

    @Override
    public EFavoriteType getFavoriteType() {
        return mFavoriteType;
    }

    /**
     * Null when there is no media, no image list or an empty list.
     */
    public Map<String, String> getFirstImage() {
        final List<Map<String, String>> allImages = getImages();
        Map<String, String> firstImage = null;
        if (allImages != null && !allImages.isEmpty()) {
            firstImage = allImages.get(0);
        }
        return firstImage;
    }

    public Flags getFlags() {
        // Creates and keeps an empty Flags, so this getter never returns null and the asset is
        // changed by reading it.
        if (mFlags == null) {
            mFlags = new Flags();
        }
        return mFlags;
    }

    public Genre getGenre() {
        return mGenre;
    }

    @Override
    public String getGenreFine() {
        // Null when the asset has no genre block.
        return getGenre() != null ? getGenre().getFine() : null;
    }

    @Override
    public String getID() {
        return getAssetId();
    }

    /**
     * Null when there is no media block; converted assets always have a list, possibly empty.
     */
    public List<Map<String, String>> getImages() {
        return mMedia != null ? mMedia.getImages() : null;
    }

    public Media getMedia() {
        return mMedia;
    }

    public MediaCenterInfo getMediaCenterInfo() {
        return mMediaCenterInfo;
    }

    public String getMediacenterReference() {
        return getMedia() != null ? getMedia().getMediacenterReference() : null;
    }

    public MetaInfo getMetaInfo() {
        return mMetaInfo;
    }

    public ProductionInfo getProductionInfo() {
        return mProductionInfo;
    }

    public String getProgramType() {
        return mProgramType;
    }

    public Rating getRating() {
        return mRating;
    }

    @Override
    public String getSartId() {
        return getProgramType();
    }

    public SeriesInfo getSeriesInfo() {
        return mSeriesInfo;
    }

    public String getSharingId() {
        return mSharingId;
    }

    @Override
    public int getThumbIdNumeric() {
        // -1 stands for no thumb when the rating block is missing.
        return getRating() != null ? getRating().getThumbIdNumeric() : -1;
    }

    @Override
    public long getTimeEndInMillis() {
        // Falls back only when the top-level air info object is null; its own zero times are
        // returned as they are.
        if (mAirInfo != null) {
            return mAirInfo.getTimeEndInMillis();
        }
        // 0 when neither air info exists.
        return mMediaCenterInfo != null && mMediaCenterInfo.getAirInfo() != null ? mMediaCenterInfo.getAirInfo()
                .getTimeEndInMillis() : 0;
    }

    @Override
    public long getTimeStartInMillis() {
        // Same rule as the end time: the top-level air info wins whenever it exists.
        if (mAirInfo != null) {
            return mAirInfo.getTimeStartInMillis();
        }
        return mMediaCenterInfo != null && mMediaCenterInfo.getAirInfo() != null ? mMediaCenterInfo.getAirInfo()
                .getTimeStartInMillis() : 0;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getTrackingId() {
        return mTrackingId;
    }

    @Override
    public boolean isTipOfTheDay() {
        // getFlags never returns null, so a missing flags block reads as false.
        return getFlags() != null && getFlags().isTipOfTheDay();
    }

    public void setBackgroundGradientColors(int[] backgroundGradientColors) {
        mBackgroundGradientColors = backgroundGradientColors;
    }

    @Override
    public void setFavoriteType(EFavoriteType favoriteType) {
        mFavoriteType = favoriteType;
    }

    /**
     * Builds a BROADCAST asset with every block filled, even when the entity values are null; the
     * same AirInfo instance is stored as the top-level and the media-center air info, so both
     * fallbacks read the same data.
     */
    public static Asset convertDOBroadcastToAsset(final DOBroadcastEntity dobroadcast) {
        final Channel channel = new Channel();
        channel.mId = dobroadcast.getBroadcasterId();
        channel.mName = dobroadcast.getBroadcasterName();
        final AirInfo airInfo = new AirInfo();
        // Integer division drops the sub-second part: 1,500,999 ms is stored as 1,500 s and read
        // back as 1,500,000 ms.
        airInfo.mTimeStart = dobroadcast.getTimestart() / ONE_SECOND_IN_MILLIS;
        airInfo.mTimeEnd = dobroadcast.getTimeend() / ONE_SECOND_IN_MILLIS;
        airInfo.mChannel = channel;
        airInfo.mRepeatHint = dobroadcast.getRepeatHint();
        final ProductionInfo productionInfo = new ProductionInfo();
        productionInfo.mChildrenInfo = dobroadcast.getChildrenInfo();
        productionInfo.mFSK = dobroadcast.getFsk();
        productionInfo.mAnchorman = dobroadcast.getAnchorman();
        productionInfo.mCountry = dobroadcast.getCountry();
        productionInfo.mCurrentTopics = dobroadcast.getCurrentTopics();
        productionInfo.mLengthNetAndGross = dobroadcast.getLengthNetAndGross();
        final Long cinemaStartMillis = dobroadcast.getCinemaStartMillis();
        // Without a cinema start the release stays 0.
        if (cinemaStartMillis != null) {
            productionInfo.mCinemaRelease = cinemaStartMillis / ONE_SECOND_IN_MILLIS;
        }
        // Only one year is available, so the first and last year are set to the same value.
        productionInfo.mFirstYear = dobroadcast.getYear();
        productionInfo.mLastYear = dobroadcast.getYear();
        final Persons persons = new Persons();
        if (dobroadcast.getActors() != null) {
            persons.mActors = new ArrayList<>();
            // Each entry of each map becomes one actor, with the key as role and the value as
            // name, so a map of two entries yields two actors.
            for (final Map<String, String> map : dobroadcast.getActors()) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    final Person person = new Person();
                    person.mRole = entry.getKey();
                    person.mName = entry.getValue();
                    persons.mActors.add(person);
                }
            }
        }
        // A single director string becomes a one-person list.
        if (dobroadcast.getDirector() != null) {
            persons.mDirectors = new ArrayList<>();
            final Person person = new Person();
            person.mName = dobroadcast.getDirector();
            persons.mDirectors.add(person);
        }
        productionInfo.mPersons = persons;
        if (dobroadcast.getStudioGuests() != null) {
            // Guests are joined with a comma and space: ["A", "B"] becomes "A, B", and an empty
            // list gives an empty string.
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dobroadcast.getStudioGuests().size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(dobroadcast.getStudioGuests().get(i));
            }
            productionInfo.mStudioGuests = builder.toString();
        }
        final Genre genre = new Genre();
        genre.mFine = dobroadcast.getGenre();
        final Rating rating = new Rating();
        rating.mAction = dobroadcast.getRatingAction();
        rating.mDemanding = dobroadcast.getRatingDemanding();
        rating.mErotic = dobroadcast.getRatingErotic();
        rating.mHumor = dobroadcast.getRatingHumor();
        rating.mSuspense = dobroadcast.getRatingSuspense();
        // The enum constant's name is stored as the thumb id; a null thumb leaves it null.
        if (dobroadcast.getThumbId() != null) {
            rating.mThumbId = dobroadcast.getThumbId().name();
        }
        rating.mThumbIdNumeric = dobroadcast.getThumbNumeric();
        final MediaCenterInfo mediaCenterInfo = new MediaCenterInfo();
        // Shares the airInfo object also set on the asset below, so changes to one are seen
        // through both.
        mediaCenterInfo.mAirInfo = airInfo;
        final MetaInfo metaInfo = new MetaInfo();
        metaInfo.mAuthorComment = dobroadcast.getAuthorComment();
        metaInfo.mCommentBroadcast = dobroadcast.getCommentBroadcast();
        metaInfo.mConclusion = dobroadcast.getConclusion();
        metaInfo.mOriginalTitle = dobroadcast.getOriginalTitle();
        metaInfo.mPreview = dobroadcast.getPreview();
        metaInfo.mText = dobroadcast.getText();
        metaInfo.mSubline = dobroadcast.getSubline();
        final SeriesInfo seriesInfo = new SeriesInfo();
        seriesInfo.mEpisodeNumber = dobroadcast.getEpisodeNumber();
        seriesInfo.mEpisodeTitle = dobroadcast.getEpisodeTitle();
        seriesInfo.mSeasonNumber = dobroadcast.getSeasonNumber();
        final Media media = new Media();
        // A new list holds the entity's image maps; the maps themselves are not copied, and a null
        // source gives an empty list.
        final List<Map<String, String>> images = new ArrayList<>();
        if (dobroadcast.getImages() != null) {
            images.addAll(dobroadcast.getImages());
        }
        media.mImages = images;
        final Flags flags = new Flags();
        flags.mIsPayTv = dobroadcast.isPayTv();
        flags.mIsTipOfTheDay = dobroadcast.isTipOfTheDay();
        flags.mIsHd = dobroadcast.isHDTV();
        flags.mIsLive = dobroadcast.isLive();
        flags.mIsNew = dobroadcast.isNew();
        flags.mIsOriginalText = dobroadcast.isOriginalText();
        // Stereo and top-tip flags are not filled and stay false.
        flags.mIsRestartAllowed = dobroadcast.isRestart();
        final Asset asset = new Asset();
        asset.mAssetId = dobroadcast.getAssetId();
        asset.mFlags = flags;
        asset.mMedia = media;
        asset.mAssetType = TeaserType.BROADCAST;
        asset.mFavoriteType = dobroadcast.getFavoriteType();
        asset.mAirInfo = airInfo;
        asset.mProductionInfo = productionInfo;
        asset.mGenre = genre;
        asset.mRating = rating;
        asset.mMediaCenterInfo = mediaCenterInfo;
        asset.mMetaInfo = metaInfo;
        asset.mSeriesInfo = seriesInfo;
        asset.mTitle = dobroadcast.getTitle();
        asset.mTrackingId = dobroadcast.getTrackingId();
        asset.mProgramType = dobroadcast.getSartId();
        asset.mSharingId = dobroadcast.getSharingId();
        return asset;
    }
}
