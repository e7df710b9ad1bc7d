/*
 * One channel row of the EPG grid. Gson fills the id, name, category, premium flag and the early
 * and late lists of DOEPGGridBlock, while a flat broadcast list and two prime-time positions are
 * kept alongside them. Every field is read and written on its own with no checks, so callers own
 * the consistency between the blocks, the flat list and the positions.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.List;

public class DOEPGGridChannel {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("category")
    private String mCategory;
    @SerializedName("is_premium")
    private boolean mPremium;
    /**
     * Early and late block lists stay null when the response lacks their keys.
     */
    @SerializedName("early_time_block")
    private List<DOEPGGridBlock> mEarlyTimeBlock;
    @SerializedName("late_time_block")
    private List<DOEPGGridBlock> mLateTimeBlock;

    // Set through the setters, not mapped via @SerializedName
    private List<DOBroadcastEntity> mBroadcastList;
    /**
     * Both positions default to 0 until set, and 0 is also the first index, so an unset position
     * cannot be told apart from the first entry.
     */
    private int mPrimeTimeListPosition;
    private int mPrimeTimeBroadcastPosition;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public boolean isPremium() {
        return mPremium;
    }

    public void setPremium(boolean premium) {
        mPremium = premium;
    }

    public List<DOEPGGridBlock> getEarlyTimeBlock() {
        return mEarlyTimeBlock;
    }

    public List<DOEPGGridBlock> getLateTimeBlock() {
        return mLateTimeBlock;
    }

    public List<DOBroadcastEntity> getBroadcastList() {
        return mBroadcastList;
    }

    /**
     * Stores the given list reference as is; later changes to that list show through
     * getBroadcastList.
     */
    public void setBroadcastList(List<DOBroadcastEntity> broadcastList) {
        mBroadcastList = broadcastList;
    }

    public int getPrimeTimeListPosition() {
        return mPrimeTimeListPosition;
    }

    public void setPrimeTimeListPosition(int primeTimeListPosition) {
        mPrimeTimeListPosition = primeTimeListPosition;
    }

    public int getPrimeTimeBroadcastPosition() {
        return mPrimeTimeBroadcastPosition;
    }

    public void setPrimeTimeBroadcastPosition(int primeTimeBroadcastPosition) {
        mPrimeTimeBroadcastPosition = primeTimeBroadcastPosition;
    }
}
