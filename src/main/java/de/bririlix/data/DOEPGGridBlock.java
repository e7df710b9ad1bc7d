/*
 * One time block of an EPG grid row as Gson maps it: a visible time string, a size, and two
 * broadcast lists from the keys "broadcasts" and "superfluous_broadcasts".
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.List;

public class DOEPGGridBlock {

    @SerializedName("visible_time")
    private String mVisibleTime;

    @SerializedName("size")
    private int mSize;

    @SerializedName("broadcasts")
    private List<DOBroadcastEntity> mBroadcastList;

    @SerializedName("superfluous_broadcasts")
    private List<DOBroadcastEntity> mSuperfluousBroadcastList;

    public String getVisibleTime() {
        return mVisibleTime;
    }

    public int getSize() {
        return mSize;
    }

    /**
     * The only setter, so size is the one field callers can overwrite after parsing.
     */
    public void setSize(int size) {
        mSize = size;
    }

    public List<DOBroadcastEntity> getSuperfluousBroadcastList() {
        return mSuperfluousBroadcastList;
    }

    public List<DOBroadcastEntity> getBroadcastList() {
        return mBroadcastList;
    }

}
