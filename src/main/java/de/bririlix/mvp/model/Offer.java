/*
 * Holds one price offer that Gson fills from JSON: currency code, format, offer type and price,
 * all exposed through read-only getters.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

public class Offer {

    /**
     * These are the expected values of mOfferType; getOfferType returns the raw JSON string, so
     * compare it with equals against these.
     */
    public static final String TYPE_PURCHASE = "Purchase";
    public static final String TYPE_RENTAL = "Rental";
    public static final String TYPE_FLATRATE = "Flatrate";

    @SerializedName( "currencyCode" )
    private String mCurrencyCode;
    @SerializedName( "format" )
    private String mFormat;
    @SerializedName( "offerType" )
    private String mOfferType;
    @SerializedName( "price" )
    private double mPrice;

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getOfferType() {
        return mOfferType;
    }

    public double getPrice() {
        return mPrice;
    }

}
