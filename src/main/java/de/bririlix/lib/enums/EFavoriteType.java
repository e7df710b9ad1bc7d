/*
 * Maps stored integer codes 0 to 8 to favorite and reminder kinds and back, with NO_FAVORITE as
 * the fallback.
 */
package de.bririlix.lib.enums;

public enum EFavoriteType {

   NO_FAVORITE(0),
   FAVORITE_NO_REMINDER(1),
   REMINDER_AT_START(2),
   REMINDER_5_MIN(3),
   REMINDER_15_MIN(4),
   REMINDER_30_MIN(5),
   REMINDER_60_MIN(6),
   REMINDER_6_H(7),
   REMINDER_12_H(8);

   // Favorite levels
   public static final int FAVORITE_LEVEL_NO_REMINDER = 1;
   public static final int FAVORITE_LEVEL_REMINDER = 2;

   private int mType;

   EFavoriteType(int pType) {
      mType = pType;
   }

   /**
    * Scans all constants in order, so getValue(3) gives REMINDER_5_MIN, while an unknown code such
    * as 9 or -1 gives NO_FAVORITE.
    */
   public static EFavoriteType getValue(int pType) {
      EFavoriteType[] allTypes = EFavoriteType.values();
      for (int currentIndex = 0; currentIndex < allTypes.length; ++currentIndex) {
         if (allTypes[currentIndex].compare(pType)) {
            return allTypes[currentIndex];
         }
      }
      return NO_FAVORITE;
   }

   public boolean compare(int pType) {
      return mType == pType;
   }

   public int getType() {
      return mType;
   }
}
