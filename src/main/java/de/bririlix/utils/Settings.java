/*
 * Wraps the default SharedPreferences for the UI settings and builds every feed address from
 * getBaseUrl, which prefers a stored backend address over the shipped one. getInstance makes a new
 * object on each call, so nothing is cached and a changed backend address applies to the next URL
 * built. Ad addresses, the preroll switch and the default channel ids come from resources, not
 * preferences.
 */
package de.bririlix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.types.CinemaType;
import de.bririlix.types.MediaTippsCategory;
import de.bririlix.types.SocialType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The app's settings in the default SharedPreferences, and the feed URLs under the backend address (the setting
 * "backend_url", by default R.string.backend_url). The URLs end in the path segments DataManager keys its caches by.
 */
public final class Settings {
    /**
     * The only public key; getBaseUrl falls back to the shipped address only while no value is
     * stored under it.
     */
    public static final String KEY_BACKEND_URL = "backend_url";
    private static final String KEY_GRID_TYPE = "grid_type";
    private static final String KEY_CATEGORY_POSITION = "category_position";
    private static final String KEY_STORED_ACCOUNT = "stored_account";
    private static final String KEY_LOGIN_REQUIRED_SEEN = "login_required_dialog_seen";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private Settings(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Settings getInstance() {
        // There is no singleton: every call wraps the application context anew, while the platform
        // itself caches the preferences object it returns.
        return new Settings(App.getInstance());
    }

    public String getBaseUrl() {
        return mPreferences.getString(KEY_BACKEND_URL, mContext.getString(R.string.backend_url));
    }

    public String getChannelListUrl() {
        return getBaseUrl() + "/channels";
    }

    /** A template for String.format with the channel id; DataManager appends "/" and the date. */
    public String getBroadcastListUrl() {
        // %s takes the channel id, so String.format(url, "7") gives BASE/broadcasts/7.
        return getBaseUrl() + "/broadcasts/%s";
    }

    public String getEpgUrl(String channelId, Calendar date) {
        // Only the calendar's date enters the URL, as yyyy-MM-dd, and the 05:00 day shift is not
        // applied here. A calendar at 02:00 therefore yields its own calendar date, not the
        // previous broadcast day.
        return getBaseUrl() + "/epg/" + channelId + "/" + DateUtils.formatDate(date);
    }

    /** A template for String.format with the date. */
    public String getTipOfDayUrl() {
        return getBaseUrl() + "/tipofday/%s";
    }

    public String getTipListUrl(MediaTippsCategory category, Calendar date) {
        return getBaseUrl() + "/tips/" + category.getFeedSuffix() + "/" + DateUtils.formatDate(date);
    }

    public String getStartListUrl() {
        return getBaseUrl() + "/start";
    }

    public String getMediaLibUrl(MediaTippsCategory category) {
        return getBaseUrl() + "/medialib/" + category.getFeedSuffix();
    }

    public String getSocialUrl(SocialType type) {
        return getBaseUrl() + "/social/" + type.getFeedSuffix();
    }

    public String getCinemaUrl(CinemaType type) {
        return getBaseUrl() + "/cinema/" + type.getType();
    }

    public String getSearchUrl(String query) {
        // The query is percent-encoded as one path segment, so a space becomes %20 and a slash
        // %2F.
        return getBaseUrl() + "/search/" + android.net.Uri.encode(query);
    }

    /** Where Mixpanel sends the tracked events. */
    public String getTrackingUrl() {
        return getBaseUrl() + "/mixpanel";
    }

    /** The ad server's address of a trailer's preroll (on phones, on tablets, for cinema), with %CUST_PARAMS%. */
    public String getAdUrl() {
        return mContext.getString(R.string.ad_url);
    }

    public String getAdUrlTablet() {
        return mContext.getString(R.string.ad_url_tablet);
    }

    public String getAdUrlCinema() {
        return mContext.getString(R.string.ad_url_cinema);
    }

    public boolean isPrerollEnabled() {
        return mContext.getResources().getBoolean(R.bool.preroll_enabled);
    }

    /** A new list on each call, as callers change it. */
    public List<String> getDefaultChannelIds() {
        return new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.default_channel_ids)));
    }

    public String getGridType() {
        // Without a stored choice the grid is "horizontal"; the setter stores any string as given,
        // with no check.
        return mPreferences.getString(KEY_GRID_TYPE, "horizontal");
    }

    public void setGridType(String gridType) {
        mPreferences.edit().putString(KEY_GRID_TYPE, gridType).apply();
    }

    public int getCategoryPosition() {
        return mPreferences.getInt(KEY_CATEGORY_POSITION, 0);
    }

    public void setCategoryPosition(int position) {
        mPreferences.edit().putInt(KEY_CATEGORY_POSITION, position).apply();
    }

    public String getStoredAccount() {
        // null while no account has been stored.
        return mPreferences.getString(KEY_STORED_ACCOUNT, null);
    }

    /** The address of the account that logged in last; the logout asks for confirmation while one is stored. */
    public void setStoredAccount(String account) {
        mPreferences.edit().putString(KEY_STORED_ACCOUNT, account).apply();
    }

    public boolean hasSeenLoginRequiredDialog() {
        return mPreferences.getBoolean(KEY_LOGIN_REQUIRED_SEEN, false);
    }

    public void setLoginRequiredDialogSeen() {
        // Only ever set to true; nothing here resets the flag.
        mPreferences.edit().putBoolean(KEY_LOGIN_REQUIRED_SEEN, true).apply();
    }
}
