/*
 * Wraps the Mixpanel analytics client in one process-wide object that turns app actions into
 * Mixpanel events, super properties and People profile updates. createInstance must run once at
 * app start before getInstance. The constructor reads device strings and starts the client only
 * when PrivacyUtils allows tracking. The nullable mixpanelApi field is the shared on/off switch: a
 * null value makes every tracking method return without effect, and setTrackingEnabled creates or
 * clears it at runtime. Most methods build JSONObjects, log and drop a JSONException, then send
 * whatever was built. Counters and attribution values live in the client's super properties and
 * are read back from there.
 */
package de.bririlix.lib.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import de.bririlix.lib.AppProvider;
import de.bririlix.lib.account.Account;
import de.bririlix.lib.account.AccountManager;
import de.bririlix.lib.data.DOChannel;
import de.bririlix.lib.data.clientservice.DOCSUser;
import de.bririlix.lib.data.sponsored.SponsoredChannel;
import de.bririlix.lib.interfaces.TrackNAdItem;
import de.bririlix.lib.rest.data.StreamData;
import de.bririlix.lib.rest.serializer.CSDate;
import de.bririlix.lib.util.DateUtils;
import de.bririlix.lib.util.PrivacyUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;
import bririlix.tvslibrary.R;

/**
 * Singleton. All state changes go through synchronized methods on the instance, so calls from the
 * UI thread and from the advertising-id callback are serialized.
 */
public final class Mixpanel {

    /**
     * Set once by createInstance and never reset, so later createInstance calls with other tokens
     * are ignored.
     */
    private static Mixpanel instance;

    /**
     * Null whenever tracking is off: no project token, privacy settings forbid it, or
     * setTrackingEnabled(false) was called.
     */
    private MixpanelAPI mixpanelApi;

    private final String projectToken;

    /**
     * Sent as the People push registration id in identify when not empty.
     */
    private final String peopleToken;

    /**
     * Read from resources once and re-registered as the "Device Type" super property after every
     * clear.
     */
    private final String deviceType;

    /**
     * "Android " plus the device resource string, added to the "Devices" People list for each
     * user.
     */
    private final String deviceInfo;

    @Inject PrivacyUtils privacyUtils;

    private Mixpanel(Context context, String projectToken, String peopleToken, boolean isTrackingDisabled) {
        // Injection has to come before the privacyUtils check below, or that field would still be
        // null.
        AppProvider.getComponent().inject(this);
        this.projectToken = projectToken;
        this.peopleToken = peopleToken;
        deviceType = context.getString(R.string.device_type);
        deviceInfo = "Android " + context.getString(R.string.device);
        // PrivacyUtils combines the caller's flag with its own checks. When tracking is off,
        // mixpanelApi stays null until setTrackingEnabled(true).
        if (!privacyUtils.isTrackingDisabled(context, isTrackingDisabled)) {
            initMixpanel(context);
        }
    }

    /**
     * Safe to call again: MixpanelAPI.getInstance hands back the client for the same token, so
     * re-enabling reuses it.
     */
    private synchronized void initMixpanel(Context context) {
        if (!TextUtils.isEmpty(projectToken)) {
            // The application context keeps the client from holding on to a short-lived Activity.
            mixpanelApi = MixpanelAPI.getInstance(context.getApplicationContext(), projectToken);

            // The opt-out recorded by setTrackingEnabled(false) sticks to the client, so turning
            // tracking back on has to opt in again explicitly.
            if (mixpanelApi.hasOptedOutTracking()) {
                mixpanelApi.optInTracking();
            }

            // Runs after the client exists, because sendDeviceType returns early while mixpanelApi
            // is null.
            sendDeviceType();
        } else {
            Timber.w("Mixpanel is disabled");
        }
    }

    /**
     * Only the first call has any effect, and the check is not synchronized, so this should run
     * once on the main thread during app start.
     */
    public static void createInstance(Context context, String projectToken, String peopleToken, boolean isTrackingDisabled) {
        if (instance == null) {
            instance = new Mixpanel(context, projectToken, peopleToken, isTrackingDisabled);
        }
    }

    /**
     * Throws rather than returning null, so callers that cannot be sure of the start order should
     * check isCreated() first.
     */
    public static Mixpanel getInstance() {
        if (instance == null) {
            throw new IllegalStateException(String.format("%s must be created first by calling createInstance() at App starting.",
                    Mixpanel.class.getSimpleName()));
        }
        return instance;
    }

    /** Whether createInstance() was called, so that getInstance() answers. */
    public static boolean isCreated() {
        return instance != null;
    }

    /** Sends one event with its properties, e.g. the Tracker's usage events. */
    public synchronized void track(String eventName, JSONObject properties) {
        // The null check here, like in the other tracking methods, makes a call while tracking is
        // off a silent no-op.
        if (mixpanelApi == null) {
            return;
        }
        mixpanelApi.track(eventName, properties);
    }

    /**
     * Enabling while already on runs initMixpanel again, which re-opts-in and re-registers the
     * device type. Disabling opts out first, then drops the client so every later call is skipped.
     */
    public synchronized void setTrackingEnabled(boolean enabled, Context context) {
        if (enabled) {
            initMixpanel(context);
        } else if (mixpanelApi != null) {
            Timber.e("disabling mixpanel tracking");
            mixpanelApi.optOutTracking();
            mixpanelApi = null;
        }
    }

    /**
     * Lets the People API show a pending in-app notification on the given screen. A null activity
     * is ignored.
     */
    public synchronized void setCurrentActivity(Activity activity) {
        if (mixpanelApi == null) {
            return;
        }

        if (activity != null) {
            mixpanelApi.getPeople().showNotificationIfAvailable(activity);
        }
    }

    /**
     * The same decimal user id becomes the distinct id for both events and the People profile, so
     * event and profile data join up. Then the advertising id lookup starts in the background and
     * the profile properties are written.
     */
    public synchronized void identify(DOCSUser user, Context context) {
        if ((mixpanelApi == null) || (user == null)) {
            return;
        }

        String distinctId = Long.toString(user.getUserId());
        mixpanelApi.identify(distinctId);
        mixpanelApi.getPeople().identify(distinctId);

        if (!TextUtils.isEmpty(peopleToken)) {
            mixpanelApi.getPeople().setPushRegistrationId(peopleToken);
        }
        trackAdvertisingId(context);
        setUserProperties(user);
    }

    /**
     * Writes three groups. Super properties go on every later event, People "set" values
     * overwrite, and People "setOnce" values are written only if the profile has none yet, so the
     * hashed name and UserId keep their first value.
     */
    public synchronized void setUserProperties(DOCSUser user) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        JSONObject peopleProperties = new JSONObject();
        JSONObject peopleUserName = new JSONObject();
        try {
            try {
                // Only the first 10 characters of the hash become the display name, so the raw
                // user id is not shown as the name.
                String encryptedUid = PrivacyUtils.hash(Long.toString(user.getUserId())).substring(0, 10);
                peopleUserName.put("$name", encryptedUid);
            } catch (NoSuchAlgorithmException e) {
                // A missing hash algorithm only drops the name. The step below still adds UserId.
                Timber.e( e, "Mixpanel name creation failed");
            }
            peopleUserName.put("UserId", user.getUserId());

            peopleProperties.put("Push Turned On", true);

            // Gender.valueOf(byte) maps 1 to female and 2 to male. Any other code is unknown and
            // leaves out both Gender properties.
            Gender gender = Gender.valueOf(user.getGender());
            if (!Gender.unknown.equals(gender)) {
                superProperties.put("Gender", gender);
                peopleProperties.put("Gender", gender);
            }

            CSDate birthday = user.getBirthday();
            if (birthday != null) {
                // The age is worked out against the current date each time properties are set, so
                // it grows as the user gets older.
                int age = DateUtils.calculateAge(birthday, DateUtils.now());
                superProperties.put("Age", age);
                peopleProperties.put("Age", age);
            }
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }

        mixpanelApi.registerSuperProperties(superProperties);
        mixpanelApi.getPeople().set(peopleProperties);
        mixpanelApi.getPeople().setOnce(peopleUserName);

        // Registered "once", so a date written at signup is kept and this only fills a missing
        // value.
        sendRegistrationDate();

        trackEvent("Devices", deviceInfo);

        setAccountType();
    }

    /**
     * Called from setUserProperties and callable on its own after the account changes. With no
     * account it does nothing, and earlier values stay.
     */
    public synchronized void setAccountType() {
        Account account = AccountManager.getAccount();
        if ((mixpanelApi == null) || (account == null)) {
            return;
        }
        String accountType = account.getAccountType();
        // Stored both on the profile and as a super property, so events and the profile both carry
        // the account type.
        mixpanelApi.getPeople().set("Account Type", accountType);

        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("Account Type", accountType);
            mixpanelApi.registerSuperProperties(superProperties);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
    }

    /**
     * Marks the profile with a fixed opt-in value. Nothing here ever clears it.
     */
    public synchronized void trackOptivoOptin() {
        if (mixpanelApi == null) {
            return;
        }

        mixpanelApi.getPeople().set("Optivo-Optin", "SOI");
    }

    /**
     * The id lookup blocks, so it runs in an AsyncTask. The lock is held only while the task is
     * started, not while it runs.
     */
    public synchronized void trackAdvertisingId(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String id = null;
                try {
                    // Needs Google Play services. A missing or broken install is logged and gives
                    // a null id.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        id = info.getId();
                    }
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    Timber.w(e, "Exception while requesting google advertising id.");
                }
                return id;
            }

            @Override
            protected void onPostExecute(String id) {
                // onPostExecute runs on the main thread. trackEvent takes the lock and checks
                // mixpanelApi itself, so a disable that happens during the lookup is respected.
                if (!TextUtils.isEmpty(id)) {
                    trackEvent("GoogleAdvertisingId", id);
                }
            }
        }.execute();
    }

    /**
     * A null signupFrom leaves out "SignUp From".
     */
    public synchronized void trackSignupStarted(
            LoginLocation loginLocation, LoginMethod method, SignupFrom signupFrom) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        JSONObject peopleProperties = new JSONObject();
        try {
            superProperties.put("Login Location", loginLocation);
            peopleProperties.put("Login Method", method);
            if (signupFrom != null) {
                String location;
                // RecordingPage shares the default label, so any other value also reports the
                // signup-button area.
                switch (signupFrom) {
                    case AndroidTvHome: location = "AndroidTV Homescreen"; break;
                    case RecordButton: location = "NPVR-Button Detailseite"; break;
                    case RecordingPage:
                    default: location = "NPVR-Bereich Signup-Button"; break;
                }
                superProperties.put("SignUp From", location);
            }
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        // The login method is registered as a super property and so rides along on later events
        // too.
        mixpanelApi.registerSuperProperties(peopleProperties);
        mixpanelApi.track("Sign-up Start", superProperties);
    }

    /**
     * Both a null user and a disabled client make this a no-op.
     */
    public synchronized void trackSignupCompleted(
            LoginLocation loginLocation, LoginMethod method, DOCSUser user) {

        if ((mixpanelApi == null) || (user == null)) {
            return;
        }

        String distinctId = Long.toString(user.getUserId());
        // A null original links the user id to the client's current distinct id, so events from
        // before signup join the new user.
        mixpanelApi.alias(distinctId, null);

        // Records the signup time once. setUserProperties later keeps this value.
        sendRegistrationDate();

        JSONObject superProperties = new JSONObject();
        JSONObject peopleProperties = new JSONObject();
        try {
            superProperties.put("Login Location", loginLocation);
            peopleProperties.put("Login Method", method);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.registerSuperProperties(peopleProperties);
        mixpanelApi.track("Sign-up Submitted", superProperties);
    }

    public synchronized void trackLogin(LoginMethod method) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("Login Method", method);
            // The counter is worked out from the stored super property. For example, a stored 4.0
            // puts 5.0 here, and that is then registered for later events.
            addToCounter(properties, "# Logins", 1);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.registerSuperProperties(properties);

        // The People counter goes up on the server side and is separate from the super-property
        // copy above.
        mixpanelApi.getPeople().increment("# Logins", 1);
        // UTC timestamp from currentTimestamp, overwritten on each login.
        mixpanelApi.getPeople().set("Last Login Date", currentTimestamp());

        mixpanelApi.track("Login", null);
    }

    /**
     * An empty or null packageName leaves out "Paketname". Premium and any value not listed map to
     * "Paketseite".
     */
    public synchronized void trackPurchaseStarted(String packageName, PurchaseFrom purchaseFrom) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(packageName)) {
                superProperties.put("Paketname", packageName);
            }
            String to;
            switch (purchaseFrom) {
                case Premium: to = "Paketseite"; break;
                case NpvrDetail: to = "NPVR-Button Detailseite"; break;
                case NpvrRecordings: to = "NPVR-Bereich PremiumKauf-Button"; break;
                case NpvrReactivation: to = "NPVR-Bereich Premium-Reaktivieren-Button"; break;
                case NpvrReactivationMediaLib: to = "Mediathek Premium-Reaktivieren-Button"; break;
                case EpgList: to = "NPVR-Button Player-Senderband"; break;
                case TvProgram: to = "NPVR-Button Kachel-Grid"; break;
                case MediaLibCluster: to = "Mediathek Info-Kachel PremiumKauf-Button"; break;
                case Overlay: to = "Kaufen Overlay"; break;
                case AndroidTvHome: to = "AndroidTV Homescreen"; break;
                default: to = "Paketseite"; break;
            }
            superProperties.put("Purchase From", to);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }

        mixpanelApi.track("Purchase Started", superProperties);
    }

    public synchronized void trackAdWatched(AdCategory category) {
        if (mixpanelApi == null) {
            return;
        }

        // The People counter goes up even if building the event properties fails below.
        mixpanelApi.getPeople().increment("# Ads Watched", 1);

        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("Ad Category", category);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.track("Ad Watched", superProperties);
    }

    public synchronized void trackAdCall() {
        if (mixpanelApi == null) {
            return;
        }

        mixpanelApi.track("Ad Call", null);
    }

    /**
     * Keeps two "# Shows Started" counts, a super property and a People counter, and adds the
     * item's category to a People list.
     */
    public synchronized void trackShowStarted(TrackNAdItem item, DOChannel channel,
                                              StreamMethod streamMethod, StreamData.StreamType streamType) {
        if (mixpanelApi == null) {
            return;
        }

        incrementCounter("# Shows Started", 1);
        mixpanelApi.getPeople().increment("# Shows Started", 1);

        // Union keeps the list free of repeats, so each category appears once on the profile
        // however often it is watched.
        trackEvent("Categories of TV shows started", item.getSartId());

        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("Show Name", item.getTitle());
            superProperties.put("ShowID", item.getID());
            superProperties.put("Channel", item.getChannelId());
            superProperties.put("Category", item.getSartId());
            superProperties.put("Sub Category", item.getGenreFine());

            if (channel != null) {
                superProperties.put("TV Station Category", channel.isPublicService() ?
                        "oeffentlich-rechtlich" : "privat");

                // Putting a null value removes the key, so without a stream type the event has no
                // "Channel Type".
                superProperties.put("Channel Type", streamType != null ?
                        streamType.getLabel() : null);
            }

            superProperties.put("Stream Method", streamMethod);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.track("Show Started", superProperties);
    }

    /**
     * Counts toward the same "# Shows Started" counters as regular shows, and sends "Show Started"
     * with a fixed channel label.
     */
    public synchronized void trackSponsoredShowStarted(SponsoredChannel channel) {
        if (mixpanelApi == null) {
            return;
        }

        incrementCounter("# Shows Started", 1);
        mixpanelApi.getPeople().increment("# Shows Started", 1);

        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("Channel", "Sponsored Channel");
            SponsoredChannel.Tracking tracking = channel.getTracking();
            // Without tracking data, only the fixed channel label is sent.
            if (tracking != null) {
                superProperties.put("SC Position", tracking.getPosition());
                superProperties.put("SC Client", tracking.getClient());
                superProperties.put("SC Campaign", tracking.getCampaign());
            }
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.track("Show Started", superProperties);
    }

    public void trackChannelWatched(String channelName, long watchedTime, int droppedFrames,
                                      Map<String, String> modules, StreamMethod streamMethod) {
        synchronized(this) {
            if (mixpanelApi == null) {
                return;
            }

            JSONObject superProperties = new JSONObject();
            try {
                // Watched time is in milliseconds and the integer division truncates, so 150000 ms
                // reports 2.
                superProperties.put("Channel", channelName);
                // duration in whole minutes
                superProperties.put("Duration", watchedTime / 60000);
                superProperties.put("Dropped Frames", droppedFrames);

                // Module entries are copied as extra properties and can overwrite the keys above
                // that have the same name. "Stream Method" is written afterwards, so it always
                // wins.
                if (modules != null && !modules.isEmpty()) {
                    for (Map.Entry<String, String> module : modules.entrySet()) {
                        superProperties.put(module.getKey(), module.getValue());
                    }
                }

                superProperties.put("Stream Method", streamMethod);
            } catch (JSONException e) {
                Timber.e( e, "Error creating mixpanel properties");
            }
            mixpanelApi.track("Channel Watched", superProperties);
        }
    }

    /**
     * Each value is written only when it is not empty. For a network equal to "facebook" in any
     * case, adgroup and creative are left out. If nothing is left, no super properties are
     * registered.
     */
    synchronized void trackAdjustAttribution(String network, String campaign,
                                            String adgroup, String creative) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        try {
            putIfNotEmpty("[Adjust]Network", network, superProperties);
            putIfNotEmpty("[Adjust]Campaign", campaign, superProperties);
            if (network == null || !network.equalsIgnoreCase("facebook")) {
                putIfNotEmpty("[Adjust]Adgroup", adgroup, superProperties);
                putIfNotEmpty("[Adjust]Creative", creative, superProperties);
            }
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        if (superProperties.length() > 0) {
            mixpanelApi.registerSuperProperties(superProperties);
        }
    }

    /**
     * Null values remove their keys. With a null channel and every string null the object stays
     * empty, and no event is sent.
     */
    public synchronized void trackRecordingScheduled(String showName, String channelName,
                                                     String category, String subCategory,
                                                     DOChannel channel, boolean channelPremium) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("Show Name", showName);
            superProperties.put("Channel", channelName);
            superProperties.put("Category", category);
            superProperties.put("Sub Category", subCategory);

            if (channel != null) {
                superProperties.put("TV Station Category", channel.isPublicService() ?
                        "oeffentlich-rechtlich" : "privat");

                superProperties.put("Channel Type", channelPremium ? "Premium" : "Free");
            }
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        if (superProperties.length() > 0) {
            mixpanelApi.track("Rec Scheduled", superProperties);
        }
    }

    /**
     * deleted=true reports "Deleted", false reports "Stopped". Otherwise this builds the same
     * properties as trackRecordingScheduled.
     */
    public synchronized void trackRecordingDeleted(String showName, String channelName,
                                                   String category, String subCategory,
                                                   boolean deleted,
                                                   DOChannel channel, boolean channelPremium) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("Show Name", showName);
            superProperties.put("Channel", channelName);
            superProperties.put("Category", category);
            superProperties.put("Sub Category", subCategory);
            if (deleted) {
                superProperties.put("Stopped or Deleted", "Deleted");
            } else {
                superProperties.put("Stopped or Deleted", "Stopped");
            }

            if (channel != null) {
                superProperties.put("TV Station Category", channel.isPublicService() ?
                        "oeffentlich-rechtlich" : "privat");

                superProperties.put("Channel Type", channelPremium ? "Premium" : "Free");
            }
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        if (superProperties.length() > 0) {
            mixpanelApi.track("Rec Deleted", superProperties);
        }
    }

    /**
     * The attribution values must be read before the clear below, because clearing wipes them.
     */
    public synchronized void reportAdjustAttribution() {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject mixpanelSuperProperties = mixpanelApi.getSuperProperties();
        String network = mixpanelSuperProperties.optString("[Adjust]Network", null);
        String campaign = mixpanelSuperProperties.optString("[Adjust]Campaign", null);
        String adgroup = mixpanelSuperProperties.optString("[Adjust]Adgroup", null);
        String creative = mixpanelSuperProperties.optString("[Adjust]Creative", null);

        /* reset super properties and send new device type */
        mixpanelApi.clearSuperProperties();
        // Clearing removes all super properties, including counters, dates, gender, age, account
        // type and login method, until they are set again. Only the device type and attribution
        // are restored here. "# Shows Started" then starts from zero again.
        sendDeviceType();

        trackAdjustAttribution(network, campaign, adgroup, creative);
    }

    /**
     * Private. Called at init and after reportAdjustAttribution clears the super properties.
     */
    private synchronized void sendDeviceType() {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("Device Type", deviceType);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.registerSuperProperties(superProperties);
    }

    /**
     * Skips both null and "" values, so an empty attribution field never overwrites or adds a key.
     */
    private void putIfNotEmpty(String name, String value, JSONObject jsonObject) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(name, value);
        }
    }

    /**
     * Despite the name this sends no event. It adds the values to a People list property named
     * eventName, and union drops values already in the list.
     */
    private void trackEvent(String eventName, Object... values) {
        synchronized(this) {
            if (mixpanelApi == null) {
                return;
            }
            // A call with no varargs gives an empty array, not null. This check only catches an
            // explicit null array.
            if (values != null) {
                JSONArray array = new JSONArray();
                for (Object value : values) {
                    array.put(value);
                }
                mixpanelApi.getPeople().union(eventName, array);
            }
        }
    }

    /**
     * Only fills the given object and registers nothing. The caller decides whether to register
     * it. A counter that is missing or not a number starts from 0.
     */
    private synchronized void addToCounter(JSONObject properties, String counterName, double addValue)
            throws JSONException {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject supers = mixpanelApi.getSuperProperties();
        double counter = supers.optDouble(counterName, 0);
        counter += addValue;

        properties.put(counterName, counter);
    }

    /**
     * Reads, adds and registers under the lock, so two concurrent increments cannot both read the
     * same old value.
     */
    private synchronized void incrementCounter(String counterName, double addValue) {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject counterProps = new JSONObject();
        try {
            addToCounter(counterProps, counterName, addValue);
            mixpanelApi.registerSuperProperties(counterProps);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
    }

    /**
     * "Once" on both sides keeps the first stored date, so later calls from setUserProperties do
     * not move it.
     */
    private synchronized void sendRegistrationDate() {
        if (mixpanelApi == null) {
            return;
        }

        JSONObject superProperties = new JSONObject();
        JSONObject peopleProperties = new JSONObject();

        String registrationDate = currentTimestamp();
        try {
            superProperties.put("Registration Date", registrationDate);
            peopleProperties.put("Registration Date", registrationDate);
        } catch (JSONException e) {
            Timber.e( e, "Error creating mixpanel properties");
        }
        mixpanelApi.registerSuperPropertiesOnce(superProperties);
        mixpanelApi.getPeople().setOnce(peopleProperties);
    }

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe. The output
     * has no zone suffix and no milliseconds, but is always in UTC.
     */
    private static String currentTimestamp() {
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timestampFormat.format(new Date());
    }

    /**
     * Sent by constant name, so the tracked values are the lowercase names.
     */
    public static enum Gender {
        male,
        female,
        unknown;

        /**
         * This overload takes a byte gender code and is separate from the built-in
         * valueOf(String).
         */
        public static Gender valueOf(byte gCode) {
            switch (gCode) {
                case 1:
                    return Gender.female;
                case 2:
                    return Gender.male;
                default:
                    return Gender.unknown;
            }
        }
    }

    /**
     * Sent as "Login Location" on signup events.
     */
    public static enum LoginLocation {
        Login,
        Products,
        Dialog
    }

    /**
     * Sent as "Login Method" on signup and login.
     */
    public static enum LoginMethod {
        Facebook,
        Google,
        Mail,
        Amazon
    }

    /**
     * Sent as "Stream Method" on show and channel events, using the constant name.
     */
    public static enum StreamMethod {
        Live,
        Restart,
        CatchUp,
        nPVR
    }

    public static enum AdCategory {
        Preroll
    }

    /**
     * Each constant maps to a label in trackPurchaseStarted. A new constant falls back to
     * "Paketseite" unless a case is added there.
     */
    public static enum PurchaseFrom {
        Premium,
        Overlay,
        NpvrDetail,
        NpvrRecordings,
        NpvrReactivation,
        NpvrReactivationMediaLib,
        EpgList,
        TvProgram,
        MediaLibCluster,
        AndroidTvHome
    }

    /**
     * Maps to "SignUp From" labels in trackSignupStarted. RecordingPage uses the default label.
     */
    public static enum SignupFrom {
        RecordButton,
        RecordingPage,
        AndroidTvHome
    }

}
