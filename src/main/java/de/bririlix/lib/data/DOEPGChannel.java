/*
 * Holds one channel of a programme guide as Gson reads it from JSON: id, name, category, premium
 * flag, and early and late lists of time blocks, each block holding its broadcasts, a size, extra
 * broadcasts and a visible time text. The flat broadcast list and the two prime-time positions
 * have no JSON name and have setters, so callers can fill them after parsing.
 */
package de.bririlix.lib.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DOEPGChannel {

   /**
    * One time block, the element type of both the early and the late block lists.
    */
   public class Block {

      @SerializedName("broadcasts")
      private List<DOBroadcastEntity> mBroadcastList;

      @SerializedName("size")
      private int mSize;

      @SerializedName("superfluous_broadcasts")
      private List<DOBroadcastEntity> mSuperfluousBroadcastList;

      @SerializedName("visible_time")
      private String mVisibleTime;

      public List<DOBroadcastEntity> getBroadcastList() {
         return mBroadcastList;
      }

      public int getSize() {
         return mSize;
      }

      public List<DOBroadcastEntity> getSuperfluousBroadcastList() {
         return mSuperfluousBroadcastList;
      }

      public String getVisibleTime() {
         return mVisibleTime;
      }
   }

   private List<DOBroadcastEntity> mBroadcastList;

   @SerializedName("category")
   private String mCategory;

   @SerializedName("early_time_block")
   private List<Block> mEarlyTimeBlock;

   @SerializedName("id")
   private String mId;

   @SerializedName("late_time_block")
   private List<Block> mLateTimeBlock;

   @SerializedName("name")
   private String mName;

   /**
    * Stays 0 after parsing unless the setter is called.
    */
   private int mPrimeTimeBroadcastPosition;

   private int mPrimeTimeListPosition;

   /**
    * A JSON object without this key leaves the flag false.
    */
   @SerializedName("is_premium")
   private boolean mPremium;

   public List<DOBroadcastEntity> getBroadcastList() {
      return mBroadcastList;
   }

   public String getCategory() {
      return mCategory;
   }

   public List<Block> getEarlyTimeBlock() {
      return mEarlyTimeBlock;
   }

   public String getId() {
      return mId;
   }

   public List<Block> getLateTimeBlock() {
      return mLateTimeBlock;
   }

   public String getName() {
      return mName;
   }

   public int getPrimeTimeBroadcastPosition() {
      return mPrimeTimeBroadcastPosition;
   }

   public int getPrimeTimeListPosition() {
      return mPrimeTimeListPosition;
   }

   public boolean isPremium() {
      return mPremium;
   }

   public void setBroadcastList(List<DOBroadcastEntity> pBroadcastList) {
      mBroadcastList = pBroadcastList;
   }

   public void setPrimeTimeBroadcastPosition(int pPrimeTimeBroadcastPosition) {
      mPrimeTimeBroadcastPosition = pPrimeTimeBroadcastPosition;
   }

   public void setPrimeTimeListPosition(int pPrimeTimeListPosition) {
      mPrimeTimeListPosition = pPrimeTimeListPosition;
   }
}
