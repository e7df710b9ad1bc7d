/*
 * Holds the data for one broadcast, filled by Gson from JSON through the serialized names on its
 * fields, and also serves as a selectable list item and a player media item. Most members are
 * plain accessors, but a few derive values. Start and end times are stored in seconds and returned
 * in milliseconds, the cinema start text is parsed to epoch milliseconds, and the trailer and best
 * image are picked from the first video and first image set. Identity rests on the id alone, so
 * equals and hashCode ignore every other field, including the selection flag.
 */
package de.bririlix.lib.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.lib.list.SelectableItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DOBroadcastEntity implements SelectableItem, EPGPlayerMediaItem {
	private static final long serialVersionUID = 2308190753596930121L;

	/**
	 * Default for mThumbNumeric and mChildrenInfo, which stay at -1 unless the JSON or a caller
	 * sets them.
	 */
	public static final int NOT_SET = -1;
	/**
	 * Numeric thumb grades, ordered from flop at 0 up to perfect at 3.
	 */
	public static final int THUMB_FLOP = 0;
	public static final int THUMB_OKAY = 1;
	public static final int THUMB_TOP = 2;
	public static final int THUMB_PERFECT = 3;

	/**
	 * Negative ids. Because equals compares only ids, any two entities that carry the same one of
	 * these ids are equal.
	 */
	public static final long PREVIOUS_DAY_BROADCAST_ID = -2;
	public static final long NEXT_DAY_BROADCAST_ID = -3;

	/**
	 * Gson fills mThumbId by matching the JSON string against these constant names; a string that
	 * matches none of them yields null.
	 */
	public enum Thumb {
		UP, MIDDLE, DOWN
	}

	@SerializedName("id")
	private long mId;
	@SerializedName("actors")
	private List<Map<String, String>> mActors;
	@SerializedName("broadcasterId")
	private String mBroadcasterId;
	@SerializedName("broadcasterName")
	private String mBroadcasterName;
	@SerializedName("country")
	private String mCountry;
	@SerializedName("genre")
	private String mGenre;
	@SerializedName("director")
	private String mDirector;
	@SerializedName("conclusion")
	private String conclusion;	
	@SerializedName("images")
	private List<DOImages> mImages;
	@SerializedName("isHDTV")
	private boolean mHDTV;
	@SerializedName("isLive")
	private boolean mLive;
	@SerializedName("isNew")
	private boolean mNew;
	@SerializedName("isPayTv")
	private boolean mPayTv;
	@SerializedName("isTipOfTheDay")
	private boolean mTipOfTheDay;
	@SerializedName("lengthNetAndGross")
	private String mLengthNetAndGross;
	@SerializedName("preview")
	private String mPreview;
	@SerializedName("ratingHumor")
	private int mRatingHumor;
	@SerializedName("ratingSuspense")
	private int mRatingSuspense;
	@SerializedName("thumbId")
	private Thumb mThumbId;
	/**
	 * Defaults to NOT_SET so that a missing JSON value reads as -1 rather than 0, which would mean
	 * THUMB_FLOP. The initializer runs because Gson can use the implicit no-argument constructor.
	 */
	@SerializedName("thumbIdNumeric")
	private int mThumbNumeric = NOT_SET;
	@SerializedName("anchorman")
	private String mAnchorman;
	@SerializedName("studio_guests")
	private List<String> mStudioGuests;
	@SerializedName("text")
	private String mText;
	/**
	 * Both times are held in seconds; getTimeend and getTimestart return them in milliseconds,
	 * while the setters take seconds.
	 */
	@SerializedName("timeend")
	private long mTimeend;
	@SerializedName("timestart")
	private long mTimestart;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("teaser_title")
	private String mTeaserTitle;
	@SerializedName("teaser")
	private String mTeaser;
	@SerializedName("sart_id")
	private String mSartId;
	@SerializedName("year")
	private int mYear;
	@SerializedName("originalTitle")
	private String mOriginalTitle;
	@SerializedName("fsk")
	private int mFsk;
	@SerializedName("ratingAction")
	private int mRatingAction;
	@SerializedName("ratingDemanding")
	private int mRatingDemanding;
	@SerializedName("ratingErotic")
	private int mRatingErotic;
	@SerializedName("is_prime_time")
	private boolean mPrimetime;
	@SerializedName("size")
	private int mSize;
	@SerializedName("currentTopics")
	private String mCurrentTopics;
	@SerializedName("seasonNumber")
	private String mSeasonNumber;
	@SerializedName("body")
	private String mBody;
	@SerializedName("url")
	private String mUrl;
	@SerializedName("author")
	private String mAuthor;
	@SerializedName("externalUri")
	private String mExternalUri;
	@SerializedName("provider")
	private String mProvider;
	@SerializedName("videos")
	private List<DOVideo> mVideos;
	@SerializedName("repeatHint")
	private String mRepeatHint;
	@SerializedName("episodeTitle")
	private String mEpisodeTitle;
	@SerializedName("episodeNumber")
	private String mEpisodeNumber;
	@SerializedName("isOriginalText")
	private boolean mOriginalText;
	/**
	 * Gets the same -1 default as mThumbNumeric, whereas the other int fields fall back to 0 when
	 * the JSON lacks them.
	 */
	@SerializedName("childrenInfo")
	private int mChildrenInfo = NOT_SET;
	/**
	 * Kept as raw text under the JSON key starttime; getCinemaStartMillis turns it into a
	 * timestamp.
	 */
	@SerializedName("starttime")
	private String mCinemaStart;
	@SerializedName("commentBroadcast")
	private String mCommentBroadcast;
	@SerializedName("assetId")
	private String mAssetId;
	@SerializedName("trackingId")
	private String mTrackingId;
	@SerializedName("sharingId")
	private String mSharingId;
	@SerializedName("subline")
	private String mSubline;
	@SerializedName("isRestart")
	private boolean mIsRestart;
	@SerializedName("favoriteType")
	private EFavoriteType mFavoriteType;
	@SerializedName("authorComment")
	private String mAuthorComment;

	/**
	 * Selection state for list use, reached through isChecked and setChecked. It has no serialized
	 * name.
	 */
	private boolean mSelected;

	@Override
	public String getBroadcasterId() {
		return mBroadcasterId;
	}

	@Override
	public String getBroadcasterName() {
		return mBroadcasterName;
	}
	
	public int getChildrenInfo() {
		return mChildrenInfo;
	}
	
	public String getAuthorComment() {
		return mAuthorComment;
	}
	
	public String getCommentBroadcast() {
		return mCommentBroadcast;
	}
	
	public String getCinemaStart() {
		return mCinemaStart;
	}

	/**
	 * The cinema start (yyyy-MM-dd) as epoch milliseconds; null when it is missing or unreadable.
	 */
	public Long getCinemaStartMillis() {
		try {
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between threads. The date is read as midnight in the device's default time zone, so
			// the result differs between zones. parse reads only a leading match, so text after
			// the date is ignored rather than rejected.
			return mCinemaStart == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(mCinemaStart).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	public String getAssetId() {
		return mAssetId;
	}

	public String getTrackingId() {
		return mTrackingId;
	}

	public String getSharingId() {
		return mSharingId;
	}

	public String getSubline() {
		return mSubline;
	}

	public boolean isRestart() {
		return mIsRestart;
	}

	public EFavoriteType getFavoriteType() {
		return mFavoriteType;
	}

	public long getId() {
		return mId;
	}
	
	/**
	 * Changing the id changes equals and hashCode, so set it before the entity goes into a
	 * hash-based set or map.
	 */
	public void setId(long id) {
		mId = id;
	}
	
	public List<DOVideo> getVideos() {
		return mVideos;
	}
	
	public List<Map<String,String>> getActors() {
		return mActors;
	}

	public void setBroadcasterId(String broadcasterId) {
		mBroadcasterId = broadcasterId;
	}

	public void setBroadcasterName(String broadcasterName) {
		mBroadcasterName = broadcasterName;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public String getGenre() {
		return mGenre;
	}

	public void setGenre(String genre) {
		mGenre = genre;
	}
	
	public String getDirector() {
		return mDirector;
	}
	
	public String getConclusion() {
		return conclusion;
	}

	public List<DOImages> getImages() {
		return mImages;
	}

	/** The best image of the first image set; null without images. */
	public String getBroadcastImageFirstBest() {
		// The null and empty checks come first so that get(0) cannot throw. Image sets after the
		// first are never consulted.
		return mImages == null || mImages.isEmpty() ? null : mImages.get(0).getBestQualityImageUrl();
	}

	/** Whether the first video blocks ads, as for the broadcast's asset. */
	public boolean blockAds() {
		// The order of the short-circuit checks guards get(0); with a null or empty video list the
		// answer is false.
		return getVideos() != null && !getVideos().isEmpty() && getVideos().get(0).blockAds();
	}

	/** The trailer: the widest of the first video's streams; null without one. */
	public String getTrailerUrl() {
		// Starts at -1 so that any stream, even one reporting width 0, wins the first comparison.
		String url = null;
		int width = -1;
		// Only the first video is examined; a null stream list leaves the result null.
		if (getVideos() != null && !getVideos().isEmpty() && getVideos().get(0).getActualVideos() != null) {
			for (DOVideo.DOActualVideo video : getVideos().get(0).getActualVideos()) {
				// The strict greater-than keeps the earliest of equally wide streams: widths 640,
				// 1280, 1280 pick the URL of the second stream.
				if (video.getWidth() > width) {
					width = video.getWidth();
					url = video.getUrl();
				}
			}
		}
		return url;
	}

	public void setImages(List<DOImages> images) {
		mImages = images;
	}

	public boolean isHDTV() {
		return mHDTV;
	}

	public boolean isLive() {
		return mLive;
	}

	public void setLive(boolean live) {
		mLive = live;
	}

	public boolean isNew() {
		return mNew;
	}

	public void setNew(boolean newItem) {
		mNew = newItem;
	}

	public boolean isPayTv() {
		return mPayTv;
	}

	public boolean isTipOfTheDay() {
		return mTipOfTheDay;
	}

	public String getLengthNetAndGross() {
		return mLengthNetAndGross;
	}

	public String getPreview() {
		return mPreview;
	}

	public int getRatingHumor() {
		return mRatingHumor;
	}

	public int getRatingSuspense() {
		return mRatingSuspense;
	}

	public Thumb getThumbId() {
		return mThumbId;
	}
	
	public int getThumbNumeric() {
		return mThumbNumeric;
	}

	public String getAnchorman() {
		return mAnchorman;
	}

	
	public List<String> getStudioGuests() {
		return mStudioGuests;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public long getTimeend() {
		// Converts seconds to milliseconds, so a stored 1500 becomes 1500000. The multiplication
		// happens in long arithmetic, so it does not overflow an int.
		return mTimeend * 1000;
	}

	/**
	 * Takes seconds, not the milliseconds that getTimeend returns; passing the getter's value back
	 * in would multiply it by 1000 again on the next read.
	 */
	public void setTimeend(long timeend) {
		mTimeend = timeend;
	}

	public long getTimestart() {
		return mTimestart * 1000;
	}

	/**
	 * Also takes seconds, matching the division of units on the end time.
	 */
	public void setTimestart(long timestart) {
		mTimestart = timestart;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTeaserTitle() {
		return mTeaserTitle;
	}

	public String getTeaser() {
		return mTeaser;
	}

	public void setTeaser(String teaser) {
		this.mTeaser = teaser;
	}
	
	public String getSartId() {
		return mSartId;
	}

	public int getYear() {
		return mYear;
	}

	public void setYear(int year) {
		mYear = year;
	}

	public String getOriginalTitle() {
		return mOriginalTitle;
	}
	public int getRatingAction() {
		return mRatingAction;
	}
	public int getRatingDemanding() {
		return mRatingDemanding;
	}
	public int getRatingErotic() {
		return mRatingErotic;
	}
	public boolean isPrimetime() {
		return mPrimetime;
	}
	/**
	 * The parameter shares the field's name, so this. is required; without it the parameter would
	 * be assigned to itself and the field left unchanged.
	 */
	public void setPrimetime(boolean mPrimetime) {
		this.mPrimetime = mPrimetime;
	}
	public int getSize() {
		return mSize;
	}
	
	public void setSize(int mSize) {
		this.mSize = mSize;
	}

	public String getCurrentTopics() {
		return mCurrentTopics;
	}

	public String getSeasonNumber() {
		return mSeasonNumber;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String provider) {
		mProvider = provider;
	}

	public String getRepeatHint() {
		return mRepeatHint;
	}
	
	public String getEpisodeTitle() {
		return mEpisodeTitle;
	}
	
	public String getEpisodeNumber() {
		return mEpisodeNumber;
	}
	
	public int getFsk() {
		return mFsk;
	}
	
	@Override
	public String getHeadLine() {
		// The list headline is the plain title, not the teaser title.
		return mTitle;
	}

	@Override
	public int getType() {
		// Fixed list type code 3 for every broadcast, while DateSelectListItem and
		// FavoriteListItem return 0.
		return 3;
	}
	
	public String getExternalUri() {
		return mExternalUri;
	}

	@Override
	public String toString() {
		// Prints fields for debugging, with the repeat hint shown under the label mProviderUrl.
		// Fields from mExternalUri onward, such as videos and asset ids, are not included.
		return "DOBroadcastEntity [mId=" + mId + ", mActors=" + mActors
				+ ", mBroadcasterId=" + mBroadcasterId + ", mBroadcasterName="
				+ mBroadcasterName + ", mCountry=" + mCountry + ", mGenre="
				+ mGenre + ", mDirector=" + mDirector + ", conclusion="
				+ conclusion + ", mImages=" + mImages + ", mHDTV=" + mHDTV
				+ ", mLive=" + mLive + ", mNew=" + mNew + ", mPayTv=" + mPayTv
				+ ", mTipOfTheDay=" + mTipOfTheDay + ", mLengthNetAndGross="
				+ mLengthNetAndGross + ", mPreview=" + mPreview
				+ ", mRatingHumor=" + mRatingHumor + ", mRatingSuspense="
				+ mRatingSuspense + ", mThumbId=" + mThumbId + ", mAnchorman="
				+ mAnchorman + ", mStudioGuests=" + mStudioGuests + ", mText="
				+ mText + ", mTimeend=" + mTimeend + ", mTimestart="
				+ mTimestart + ", mTitle=" + mTitle + ", mTeaserTitle="
				+ mTeaserTitle + ", mTeaser=" + mTeaser + ", mSartId="
				+ mSartId + ", mYear=" + mYear + ", mOriginalTitle="
				+ mOriginalTitle + ", mRatingAction=" + mRatingAction
				+ ", mRatingDemanding=" + mRatingDemanding + ", mRatingErotic="
				+ mRatingErotic + ", mPrimetime=" + mPrimetime + ", mSize="
				+ mSize + ", mCurrentTopics=" + mCurrentTopics
				+ ", mSeasonNumber=" + mSeasonNumber + ", mBody=" + mBody
				+ ", mUrl=" + mUrl + ", mAuthor=" + mAuthor + ", mProvider="
				+ mProvider + ", mProviderUrl=" + mRepeatHint
				+ ", mEpisodeTitle=" + mEpisodeTitle + ", mEpisodeNumber="
				+ mEpisodeNumber + ", mFsk=" + mFsk + "]";
	}

	@Override
	public int hashCode() {
		// Adds 31 to the id hashed the same way as Long.hashCode, which keeps it consistent with
		// equals comparing only mId. For example, id 5 gives 36.
		return 31 + (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// DOBroadcastEntity with the same id, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		DOBroadcastEntity other = (DOBroadcastEntity) obj;
		// Only the id counts: two entities with the same id but different titles or times are
		// equal, and a set will hold just one of them.
		return mId == other.mId;
	}

	/**
	 * The check state plays no part in equals or hashCode, so toggling it does not move the item
	 * within hash-based collections.
	 */
	@Override
	public boolean isChecked() {
		return mSelected;
	}

	@Override
	public void setChecked(boolean isChecked) {
		mSelected = isChecked;
	}
	
	/**
	 * 
	 * @return <code>true</code> if Broadcast is in Original Soundtrack.
	 */
	public boolean isOriginalText(){
		return mOriginalText;
	}
	
	/**
	 * Sets whether the Broadcast is in Original Soundtrack
	 * @param originalText
	 */
	public void setOriginalText(boolean originalText) {
		mOriginalText = originalText;
	}

}
