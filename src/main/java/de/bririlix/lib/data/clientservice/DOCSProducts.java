/*
 * Client-service reply listing a user's active products and the products on offer, on top of the
 * shared error fields. Each Product carries store IDs, permissions, price and trial text, image
 * and tracking strings as Gson maps them. It turns three raw strings into answers: whether a trial
 * runs, whether the product is primary, and which vendor it was paid through.
 */
package de.bririlix.lib.data.clientservice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DOCSProducts extends ClientServiceDO {
    /**
     * Either list is null when its key is missing from the reply.
     */
    @SerializedName("activeProducts")
    private List<Product> mActiveProducts;
    @SerializedName("availableProducts")
    private List<Product> mAvailableProducts;

    public List<Product> getAvailableProducts() {
        return mAvailableProducts;
    }

    public List<Product> getActiveProducts() {
        return mActiveProducts;
    }

    public static class Product {
        @SerializedName("productId")
        private String mProductId;
        @SerializedName("mobileDescriptionTags")
        private List<String> mMobileDescriptionTags;
        @SerializedName("amazonId")
        private String mAmazonId;
        @SerializedName("amazonSubscriptionId")
        private String mAmazonSubscriptionId;
        @SerializedName("price")
        private String mPrice;
        @SerializedName("trialPeriod")
        private String mTrialPeriod;
        @SerializedName("googleId")
        private String mGoogleId;
        @SerializedName("accountPermissions")
        private List<Integer> mAccountPermissions;
        @SerializedName("productName")
        private String mProductName;
        @SerializedName("productType")
        private String mProductType;
        /**
         * Zero when the key is missing, and returned as given.
         */
        @SerializedName("paidUntil")
        private long mPaidUntil;
        @SerializedName("cancelled")
        private boolean mCancelled;
        @SerializedName("noTrialLine")
        private String mNoTrialLine;
        @SerializedName("productNameLine1")
        private String mProductNameLineOne;
        @SerializedName("trialLine1")
        private String mTrialLineOne;
        @SerializedName("imageEndURL")
        private String mImageEndUrl;
        @SerializedName("trackingPage")
        private String mTrackingPage;
        @SerializedName("trackingPageSuccess")
        private String mTrackingPageSuccess;
        @SerializedName("trackingAction")
        private String mTrackingAction;
        @SerializedName("trackingCategory")
        private String mTrackingCategory;
        @SerializedName("productNameLine2")
        private String mProductNameLineTwo;
        @SerializedName("trialLine2")
        private String mTrialLineTwo;
        @SerializedName("imageStartURL")
        private String mImageStartUrl;
        @SerializedName("trackingLabel")
        private String mTrackingLabel;
        /**
         * Raw payment channel text, read only through getVendor.
         */
        @SerializedName("paymentChannel")
        private String mPaymentChannel;

        public String getProductId() {
            return mProductId;
        }

        public String getPrice() {
            return mPrice;
        }

        public String getGoogleId() {
            return mGoogleId;
        }

        public String getAmazonId() {
            return mAmazonId;
        }

        public String getAmazonSubscriptionId() {
            return mAmazonSubscriptionId;
        }

        /**
         * A missing trial period and the exact text NONE both mean no trial. Any other value
         * counts as active, even an empty string, and the comparison is case-sensitive.
         */
        public boolean isTrialPeriodActive() {
            return mTrialPeriod != null && !mTrialPeriod.equals("NONE");
        }

        public List<Integer> getAccountPermissions() {
            return mAccountPermissions;
        }

        public String getProductName() {
            return mProductName;
        }

        public boolean isPrimaryProduct() {
            // Only the exact, case-sensitive text PRIMARY marks a primary product; null or any
            // other type gives false.
            return mProductType != null && mProductType.equals("PRIMARY");
        }

        public long getPaidUntil() {
            return mPaidUntil;
        }

        public boolean isCancelled() {
            return mCancelled;
        }

        public List<String> getMobileDescriptionTags() {
            return mMobileDescriptionTags;
        }

        public String getNoTrialLine() {
            return mNoTrialLine;
        }

        public String getTrialLineOne() {
            return mTrialLineOne;
        }

        public String getTrialLineTwo() {
            return mTrialLineTwo;
        }

        /**
         * True selects the start image URL and false the end one, and either may be null.
         */
        public String getImageUrl(final boolean startImage) {
            return startImage ? mImageStartUrl : mImageEndUrl;
        }

        public String getProductNameLineOne() {
            return mProductNameLineOne;
        }

        public String getProductNameLineTwo() {
            return mProductNameLineTwo;
        }

        public String getTrackingCategory() {
            return mTrackingCategory;
        }

        public String getTrackingAction() {
            return mTrackingAction;
        }

        public String getTrackingLabel() {
            return mTrackingLabel;
        }

        public String getTrackingPage() {
            return mTrackingPage;
        }

        public String getTrackingPageSuccess() {
            return mTrackingPageSuccess;
        }

        /**
         * Payment channel texts as the service sends them; getVendor maps each one to a Vendor
         * value.
         */
        private static final String PAYMENT_CHANNEL_WEB = "WIRECARD";
        private static final String PAYMENT_CHANNEL_GOOGLE = "GOOGLE";
        private static final String PAYMENT_CHANNEL_AMAZON = "AMAZON";
        private static final String PAYMENT_CHANNEL_ITUNES = "ITUNES";

        public Vendor getVendor() {
            // The constants come first in each equals call, so a null channel falls through every
            // test to FREE instead of throwing. Unknown or differently cased channels also give
            // FREE: GOOGLE gives Vendor.GOOGLE, but google gives FREE.
            if (PAYMENT_CHANNEL_GOOGLE.equals(mPaymentChannel)) {
                return Vendor.GOOGLE;
            } else if (PAYMENT_CHANNEL_AMAZON.equals(mPaymentChannel)) {
                return Vendor.AMAZON;
            } else if (PAYMENT_CHANNEL_ITUNES.equals(mPaymentChannel)) {
                return Vendor.ITUNES;
            } else if (PAYMENT_CHANNEL_WEB.equals(mPaymentChannel)) {
                return Vendor.WEB;
            }
            return Vendor.FREE;
        }

        /**
         * FREE is the fallback for any channel the mapping does not name.
         */
        public enum Vendor {
            GOOGLE, AMAZON, ITUNES, WEB, FREE
        }
    }
}
