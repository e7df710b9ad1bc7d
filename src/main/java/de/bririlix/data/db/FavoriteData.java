/*
 * Holds one favorite broadcast together with its reminder type and the alarm time derived from the
 * broadcast's start. Start and end are stored in whole seconds and returned in milliseconds. The
 * broadcast's JSON is built by Gson on first request and cached. Equality and hash cover id,
 * reminder time, reminder type, start and end, but not the broadcast, the JSON or the premium
 * flag.
 */
package de.bririlix.data.db;

import com.google.gson.Gson;

import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.Calendar;

public class FavoriteData {
    
    private long mId;

    private long mTimeend;

    private long mTimestart;

    /**
     * Epoch milliseconds, fixed in the constructor; setReminderType changes the type but not this
     * time.
     */
    private long mReminderTime;

    private EFavoriteType mReminderType;

    private DOBroadcastEntity mBroadcast;

    private String mJson;

    private boolean mIsPremiumContent;

    public FavoriteData(DOBroadcastEntity broadcast, EFavoriteType type, boolean isPremiumContent) {
        mId = broadcast.getId();
        mBroadcast = broadcast;
        // Works from the broadcast's millisecond start, so the reminder time keeps the precision
        // that mTimestart drops.
        setReminderTime(broadcast, type);
        mReminderType = type;
        // Dividing by 1000 drops the sub-second part: a start of 1,700,000,000,999 ms is stored as
        // 1,700,000,000 and read back as 1,700,000,000,000.
        mTimeend = broadcast.getTimeend() / 1000;
        mTimestart = broadcast.getTimestart() / 1000;
        setIsPremiumContent(isPremiumContent);
    }

    /**
     * Subtracts the lead time by setting MINUTE to a value that may be negative; the lenient
     * default Calendar carries it into hours and days. Example: a start at 20:10 with REMINDER_6_H
     * gives 10 - 360 = -350 minutes, which resolves to 14:10 the same day. Types without a lead
     * time keep the start time itself.
     */
    private void setReminderTime(DOBroadcastEntity broadcast, EFavoriteType type) {
        long timeStart = broadcast.getTimestart();
        Calendar timeStartCal = Calendar.getInstance();
        timeStartCal.setTimeInMillis(timeStart);
        int min = timeStartCal.get(Calendar.MINUTE);

        switch (type) {
            case REMINDER_5_MIN:
                timeStartCal.set(Calendar.MINUTE, min - 5);
                break;
            case REMINDER_15_MIN:
                timeStartCal.set(Calendar.MINUTE, min - 15);
                break;
            case REMINDER_30_MIN:
                timeStartCal.set(Calendar.MINUTE, min - 30);
                break;
            case REMINDER_60_MIN:
                timeStartCal.set(Calendar.MINUTE, min - 60);
                break;
            case REMINDER_6_H:
                timeStartCal.set(Calendar.MINUTE, min - 360);
                break;
            case REMINDER_12_H:
                timeStartCal.set(Calendar.MINUTE, min - 720);
                break;
            case REMINDER_AT_START:
                break;
            case FAVORITE_NO_REMINDER:
                break;
            case NO_FAVORITE:
                break;
        }
        mReminderTime = timeStartCal.getTimeInMillis();
    }

    public long getId() {
        return mId;
    }

    public long getTimeend() {
        return mTimeend * 1000;
    }

    public long getTimestart() {
        return mTimestart * 1000;
    }
    
    public long getReminderTime() {
        return mReminderTime;
    }
    
    public EFavoriteType getReminderType() {
        return mReminderType;
    }
    
    public void setReminderType(EFavoriteType type) {
        mReminderType = type;
    }

    public DOBroadcastEntity getBroadcast() {
        return mBroadcast;
    }

    public String getAssetId() {
        return mBroadcast.getAssetId();
    }

    public String getTitle() {
        return mBroadcast.getTitle();
    }

    public String getBroadcasterName() {
        return mBroadcast.getBroadcasterName();
    }
    
    /**
     * Serializes the broadcast on the first call and returns the cached text afterwards, so later
     * changes to the broadcast object are not reflected. Returns null while both the cache and the
     * broadcast are null.
     */
    public String getJson() {
        if(mJson == null && mBroadcast != null) {
            mJson = new Gson().toJson(mBroadcast, DOBroadcastEntity.class);
        }
        return mJson;
    }

    @Override
    public String toString() {
        return "FavoriteData [mId=" + mId + ", mTimeend=" + mTimeend + ", mTimestart=" + mTimestart + ", mReminderTime="
                + mReminderTime + ", mReminderType=" + mReminderType + ", mBroadcast=" + mBroadcast + ", mJson=" + mJson
                + "]";
    }

    /**
     * Folds each long field as its high bits XOR its low bits, over the same fields that equals
     * compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int)(mId ^ (mId >>> 32));
        result = prime * result + (int)(mReminderTime ^ (mReminderTime >>> 32));
        result = prime * result + ((mReminderType == null) ? 0 : mReminderType.hashCode());
        result = prime * result + (int)(mTimeend ^ (mTimeend >>> 32));
        result = prime * result + (int)(mTimestart ^ (mTimestart >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FavoriteData other = (FavoriteData)obj;
        if (mId != other.mId) {
            return false;
        }
        if (mReminderTime != other.mReminderTime) {
            return false;
        }
        if (mReminderType != other.mReminderType) {
            return false;
        }
        if (mTimeend != other.mTimeend) {
            return false;
        }
        if (mTimestart != other.mTimestart) {
            return false;
        }
        return true;
    }

    public boolean isIsPremiumContent() {
        return mIsPremiumContent;
    }

    public void setIsPremiumContent(boolean isPremiumContent) {
        mIsPremiumContent = isPremiumContent;
    }
}
