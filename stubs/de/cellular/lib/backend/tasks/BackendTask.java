// Stand-in for the in-house backend library de.cellular.lib (not served): an AsyncTask that requests its URL over
// HTTP, hands the reply to the subclass's parser (parseStream for CACHED_STREAM, parseData for JSON; a stream's error
// reply too, so that its error text can be read), then posts the result (or createEmptyDataset() when nothing could be
// parsed) on the EventBus and to its TaskCallback on the main thread; isRequestSuccess() tells by the HTTP status.
package de.cellular.lib.backend.tasks;

import android.content.Context;
import android.os.AsyncTask;

import de.cellular.lib.backend.BackendRequest.BodyType;
import de.cellular.lib.backend.BackendRequest.ContentType;
import de.cellular.lib.backend.BackendRequest.RequestMethod;
import de.cellular.lib.backend.CacheType;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.log.Logger;
import de.cellular.lib.core.tasks.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BackendTask extends AsyncTask<Boolean, Void, BackendResponse> {
    protected Context mContext;
    private final String mUrl;
    private final TaskCallback<BackendResponse> mCallback;
    private RequestMethod mRequestMethod = RequestMethod.GET;
    private ContentType mContentType = ContentType.JSON;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private boolean mCachingDisabled;
    private String mBody;
    private BodyType mBodyType;

    public BackendTask(Context context, String url) {
        this(context, url, null);
    }

    public BackendTask(Context context, String url, TaskCallback<BackendResponse> callback) {
        mContext = context;
        mUrl = url;
        mCallback = callback;
    }

    protected abstract BackendResponse createEmptyDataset();

    protected abstract BackendResponse parseData(JSONObject response);

    protected abstract BackendResponse parseStream(InputStream inputStream) throws IOException;

    public void setRequestMethod(RequestMethod requestMethod) {
        mRequestMethod = requestMethod;
    }

    public void setRequestContentType(ContentType contentType) {
        mContentType = contentType;
    }

    public void addRequestHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
    }

    /** The User-Agent header the request is sent with. */
    public void setAppNameForUserAgent(String userAgent) {
        mHeaders.put("User-Agent", userAgent);
    }

    public void disableCaching(boolean disable) {
        mCachingDisabled = disable;
    }

    public void setContentBody(String body, BodyType bodyType) {
        mBody = body;
        mBodyType = bodyType;
    }

    /** Runs on the thread pool, so many tasks load at once. */
    public void executeParallel() {
        executeParallel(false);
    }

    /** @param ignoreOffline whether to request even when offline; the stand-in keeps no offline cache and always requests */
    public void executeParallel(boolean ignoreOffline) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ignoreOffline);
    }

    @Override
    protected BackendResponse doInBackground(Boolean... params) {
        HttpURLConnection connection = null;
        BackendResponse result = null;
        int status = 0;
        Map<String, List<String>> headerFields = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod(mRequestMethod.name());
            connection.setUseCaches(!mCachingDisabled);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", mBodyType.mimeType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            headerFields = connection.getHeaderFields();
            if (status >= 200 && status < 300) {
                try (InputStream in = connection.getInputStream()) {
                    result = mContentType == ContentType.CACHED_STREAM ? parseStream(in) : parseData(new JSONObject(readFully(in)));
                }
            } else if (mContentType == ContentType.CACHED_STREAM && connection.getErrorStream() != null) {
                try (InputStream in = connection.getErrorStream()) {
                    result = parseStream(in);
                }
            }
        } catch (IOException | JSONException e) {
            Logger.error("Request failed: " + mUrl, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (result == null) {
            result = createEmptyDataset();
        }
        result.setRequestInfo(mUrl, status, headerFields, CacheType.CONTENT_SERVED_FROM_NETWORK);
        return result;
    }

    @Override
    protected void onPostExecute(BackendResponse result) {
        EventBus.getInstance().post(result);
        if (mCallback != null) {
            mCallback.onTaskFinished(result);
        }
    }

    private static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
