/*
 * Posts a watch request for one channel to the client-service watch URL. The app identifier,
 * device id, network type and stream quality are captured once when the task is constructed. The
 * values sent therefore reflect the state at creation time, not at execution time. createBody,
 * called from AbstractCSTask.doInBackground, puts these four values and the channel and stream
 * type into one flat JSON object. The reply stream is parsed into DOCSWatch, with an empty
 * DOCSWatch as the fallback.
 */
package de.bririlix.lib.tasks.clientservice;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.backend.network.NetworkInfo;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.data.clientservice.DOCSWatch;
import de.bririlix.lib.util.ClientServiceEndpoints;
import de.bririlix.lib.util.DeviceIdentifier;
import de.bririlix.lib.util.ResponseParser;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CSWatchTask extends AbstractCSTask {

    /**
     * The six JSON keys of the post body, one for each field below.
     */
    private static final String KEY_APP_IDENTIFIER = "appIdentifier";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_STREAM_QUALITY = "streamQuality";
    private static final String KEY_STREAM_TYPE = "streamType";

    private static final String VALUE_NETWORKTYPE_MOBILE = "mobile";
    private static final String VALUE_NETWORKTYPE_WIFI = "wifi";
    private static final String VALUE_STREAMQUALITY_HIGH = "high";
    private static final String VALUE_STREAMQUALITY_NORMAL = "normal";
    public static final String VALUE_STREAMTYPE_DASH = "dash";
    public static final String VALUE_STREAMTYPE_SMOOTH = "smooth";
    public static final String VALUE_STREAMTYPE_DASH_WIDEVINE = "dash_widevine";
    public static final String VALUE_STREAMTYPE_SMOOTH_PLAYREADY = "smooth_playready";

    public static final String APP_IDENTIFIER_MOBILE = "bririlix_android";
    public static final String APP_IDENTIFIER_ANDROIDTV = "bririlix_android_tv";
    public static final String APP_IDENTIFIER_FIRETV = "bririlix_firetv";
    public static final String APP_IDENTIFIER_O2_MOBILE = "o2_android";
    public static final String APP_IDENTIFIER_O2_ANDROIDTV = "o2_android_tv";
    public static final String APP_IDENTIFIER_O2_FIRETV = "o2_firetv";

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so this is read at construction time.
     */
    private String mAppIdentifier = ClientServiceEndpoints.getInstance().getAppIdentifier();
    private String mChannelId;
    private String mDeviceId;
    private String mNetworkType;
    private String mStreamQuality;
    private String mStreamType;

    /**
     * The channel id and stream type are sent exactly as given.
     */
    public CSWatchTask(final Context pAppContext, final String pChannelId, final String pStreamType, final TaskCallback<BackendResponse> pCallback) {
        super(pAppContext, ClientServiceEndpoints.getInstance().getWatchUrl(), pCallback);
        mChannelId = pChannelId;
        mDeviceId = DeviceIdentifier.getDeviceId(pAppContext);
        // Both calls query the network state separately, so they could see different networks if
        // it changes between them.
        mNetworkType = getCurrentNetworkType(pAppContext);
        mStreamQuality = getCurrentStreamingQuality(pAppContext);
        mStreamType = pStreamType;
    }

    @Override
    protected BackendResponse parseStream(final InputStream pInputStream) {
        return ResponseParser.parse(pInputStream, DOCSWatch.class);
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new DOCSWatch();
    }

    @Override
    protected String createBody() throws JSONException {
        JSONObject postObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so any null field is left out of the
        // body instead of being sent as null.
        postObject.put(KEY_APP_IDENTIFIER, mAppIdentifier);
        postObject.put(KEY_CHANNEL_ID, mChannelId);
        postObject.put(KEY_DEVICE_ID, mDeviceId);
        postObject.put(KEY_NETWORK_TYPE, mNetworkType);
        postObject.put(KEY_STREAM_QUALITY, mStreamQuality);
        postObject.put(KEY_STREAM_TYPE, mStreamType);

        // The result is a single-level object such as {"channelId":"…","networkType":"wifi",…};
        // key order is not guaranteed.
        return postObject.toString();
    }

    private String getCurrentNetworkType(final Context pContext) {
        final int currentNetworkType = NetworkInfo.getNetworkType(pContext);

        // Only mobile and wifi implemented; 2 is the wifi network type
        boolean wifiNetwork = (currentNetworkType == 2);

        // Every value other than 2, including unknown types or no connection, is reported as
        // "mobile".
        return (wifiNetwork ? VALUE_NETWORKTYPE_WIFI : VALUE_NETWORKTYPE_MOBILE);
    }

    private String getCurrentStreamingQuality(final Context pContext) {
        // Returns mobile or wifi
        String networkType = getCurrentNetworkType(pContext);

        // Depending on network type, the matching quality setting is checked
        boolean highQuality;
        // For example, wifi with isHighQualityOnWifi true gives "high", and mobile with
        // isHighQualityOnMobile false gives "normal".
        if (VALUE_NETWORKTYPE_WIFI.equals(networkType)) {
            highQuality = ClientServiceEndpoints.getInstance().isHighQualityOnWifi();
        } else {
            highQuality = ClientServiceEndpoints.getInstance().isHighQualityOnMobile();
        }

        return (highQuality ? VALUE_STREAMQUALITY_HIGH : VALUE_STREAMQUALITY_NORMAL);
    }
}
