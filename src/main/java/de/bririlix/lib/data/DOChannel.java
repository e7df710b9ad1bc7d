/*
 * Holds one channel as Gson maps it from the JSON keys in its annotations, and derives display and
 * playback choices from the raw fields: a color that falls back to white, a stream type picked by
 * the DRM flag, image URLs chosen by a fallback order, and whether a user's account permissions
 * unlock it. showLock joins the user preferences to the permission checks, and each check compares
 * a given list with the channel's SD or HD permission list.
 */
package de.bririlix.lib.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.bririlix.lib.session.UserPreferences;
import de.bririlix.lib.tasks.clientservice.CSColor;

import java.util.ArrayList;
import java.util.List;

public class DOChannel {
    @SerializedName("category")
    private String mCategory;
    @SerializedName("channelId")
    private String mId;
    /**
     * Null when the JSON has no color, and getColor then answers Color.WHITE.
     */
    @SerializedName("color")
    private CSColor mColor;
    @SerializedName("imageLiveTvSmall")
    private String mImageLiveTvSmall;
    @SerializedName("imageLiveTvLarge")
    private String mImageLiveTvLarge;
    @SerializedName("imageSmall")
    private String mImageSmall;
    @SerializedName("imageLarge")
    private String mImageLarge;
    @SerializedName("imageLiveTvMono")
    private String mImageMono;
    @SerializedName("isLiveTv")
    private boolean mIsLiveTv;
    @SerializedName("isEpgPlus")
    private boolean mIsEpgPlus;
    @SerializedName("isPremium")
    private boolean mIsPremium;
    @SerializedName("isPreRollAllowed")
    private boolean mIsPreRollAllowed;
    @SerializedName("isPublicService")
    private boolean mIsPublicService;
    @SerializedName("accountPermissionsSd")
    private List<Integer> mAccountPermissionsSd;
    @SerializedName("accountPermissionsHd")
    private List<Integer> mAccountPermissionsHd;
    @SerializedName("name")
    private String mName;
    /**
     * Read only through getStreamingType and getStreamingTypeCast, which switch to the DRM
     * variants when it is true.
     */
    @SerializedName("isDrmProtected")
    private boolean mIsDrmProtected;

    public void setAccountPermissionsHd(final List<Integer> accountPermissionsHd) {
        this.mAccountPermissionsHd = accountPermissionsHd;
    }

    public List<Integer> getAccountPermissionsSd() {
        return mAccountPermissionsSd;
    }

    public void setAccountPermissionsSd(final List<Integer> accountPermissionsSd) {
        this.mAccountPermissionsSd = accountPermissionsSd;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getId() {
        return mId;
    }

    public int getColor() {
        return mColor != null ? mColor.getColor() : Color.WHITE;
    }

    public String getImageLarge() {
        return mImageLarge;
    }

    public String getImageSmall() {
        return mImageSmall;
    }

    public String getImageMono() {
        return mImageMono;
    }

    public boolean isEpgPlus() {
        return mIsEpgPlus;
    }

    public boolean isLiveTv() {
        return mIsLiveTv;
    }

    public boolean isPremium() {
        return mIsPremium;
    }

    public boolean isPreRollAllowed() {
        return mIsPreRollAllowed;
    }

    public boolean isPublicService() {
        return mIsPublicService;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return <code>false</code> if accountPermissions is <code>null</code>
     */
    public boolean isAllowedForAccountPermissions(final List<Integer> accountPermissions) {
        // True when the user's list shares at least one value with the SD or the HD list.
        // removeAll on a copy answers this by reporting whether it removed anything, and the
        // caller's list is left untouched. Example: user [1, 5] and SD [5] gives true. If the SD
        // test is false, nothing was removed, so the HD test still sees the full copy. The null
        // checks matter because removeAll throws on a null argument.
        if (accountPermissions != null) {
            final List<Integer> actualAccountPermissions = new ArrayList<Integer>(accountPermissions);
            return (mAccountPermissionsSd != null && actualAccountPermissions.removeAll(mAccountPermissionsSd))
                    || (mAccountPermissionsHd != null && actualAccountPermissions.removeAll(mAccountPermissionsHd));
        } else {
            return false;
        }
    }

    public boolean isSdAllowedForAccountPermissions(final List<Integer> accountPermissions) {
        if (accountPermissions == null) {
            return false;
        }
        // A channel without an SD list never allows SD, and a null list would also make removeAll
        // throw.
        if (mAccountPermissionsSd == null) {
            return false;
        }
        // The copy keeps the caller's list as it was, and the result is true when any value
        // matches.
        List<Integer> tmpList = new ArrayList<Integer>(accountPermissions);
        return tmpList.removeAll(mAccountPermissionsSd);
    }

    public boolean isHdAllowedForAccountPermissions(final List<Integer> accountPermissions) {
        if (accountPermissions == null) {
            return false;
        }
        if (mAccountPermissionsHd == null) {
            return false;
        }
        List<Integer> tmpList = new ArrayList<Integer>(accountPermissions);
        return tmpList.removeAll(mAccountPermissionsHd);
    }

    public boolean showLock(final UserPreferences userPreferences) {
        // Null preferences show no lock, but preferences with null permissions do, because the
        // permission check then answers false.
        return userPreferences != null && !isAllowedForAccountPermissions(userPreferences.getAccountPermissions());
    }

    public String getStreamingType() {
        return mIsDrmProtected ? "dash_widevine" : "dash";
    }

    public String getStreamingTypeCast() {
        return mIsDrmProtected ? "smooth_playready" : "smooth";
    }

    public String getBestImage() {
        // TextUtils.isEmpty counts both null and empty text, so an empty large URL falls back to
        // the small one, which may itself be null.
        return !TextUtils.isEmpty(mImageLarge) ? mImageLarge : mImageSmall;
    }

    public String getBestImageForLiveTV() {
        // Tries the live-TV large, live-TV small, large and small images in that order and returns
        // the first that is not empty; the last may be null or empty.
        if (!TextUtils.isEmpty(mImageLiveTvLarge)) {
            return mImageLiveTvLarge;
        } else if (!TextUtils.isEmpty(mImageLiveTvSmall)) {
            return mImageLiveTvSmall;
        } else if (!TextUtils.isEmpty(mImageLarge)) {
            return mImageLarge;
        } else {
            return mImageSmall;
        }
    }
}
