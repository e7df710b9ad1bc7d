/*
 * One entry of the start screen: a type string and the broadcast it shows, both mapped by Gson;
 * the nested enum turns the type string into a constant.
 */
package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.data.DOBroadcastEntity;

public class DOStartTeaser {


    public enum StartTeaserType {

        BROADCAST("BROADCAST"),
        WEBTIP("WEBTIP"),
        PREMIUM("PREMIUM"),
        PROMO_LIVETV("PROMO:LIVETV"),
        TEASER("TEASER");

        String name;

        StartTeaserType(final String name) {
            this.name = name;
        }

        /**
         * Compares against each constant's wire name, not its enum name, so "PROMO:LIVETV" yields
         * PROMO_LIVETV; unknown text or null returns null rather than throwing.
         */
        public static StartTeaserType getType(String name) {
            for (StartTeaserType startTeaserType : values()) {
                if (startTeaserType.name.equals(name)) {
                    return startTeaserType;
                }
            }
            return null;
        }
    }

    @SerializedName("type")
    private String mType;

    @SerializedName("object")
    private DOBroadcastEntity mBroadcast;

    public String getType() {
        return mType;
    }

    public DOBroadcastEntity getBroadcast() {
        return mBroadcast;
    }

}
