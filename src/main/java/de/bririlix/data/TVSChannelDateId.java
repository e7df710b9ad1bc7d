/*
 * Identifies one channel on one day. Two instances are equal exactly when their
 * channel-id-plus-formatted-date strings are equal, and the hash uses only that string. The
 * channel id and a timestamp of the day are kept for reading but take no part in equality, so
 * instances with different times on the same formatted date compare equal.
 */
package de.bririlix.data;

import de.bririlix.utils.DateUtils;

import java.util.Calendar;

public class TVSChannelDateId {

    private String mChannelDateId;

    private final String mChannelId;

    private final long mDate;

    /**
     * The date text is formatted before the hour is changed. The caller's Calendar is left at hour
     * 5 with its minutes and seconds unchanged.
     */
    public TVSChannelDateId(String channelId, Calendar date) {
        mChannelDateId = channelId + DateUtils.formatDate(date);
        mChannelId = channelId;
        date.set(Calendar.HOUR_OF_DAY, 5);
        mDate = date.getTimeInMillis();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mChannelDateId == null) ? 0 : mChannelDateId.hashCode());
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
        TVSChannelDateId other = (TVSChannelDateId)obj;
        if (mChannelDateId == null) {
            if (other.mChannelDateId != null) {
                return false;
            }
        } else if (!mChannelDateId.equals(other.mChannelDateId)) {
            return false;
        }
        return true;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public long getDate() {
        return mDate;
    }

}
