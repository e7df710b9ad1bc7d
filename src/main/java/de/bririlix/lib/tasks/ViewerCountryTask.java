/*
 * Calls the viewer-country endpoint with caching turned off and response headers extracted, then
 * stores the first X-Viewer-Country header value in the ClientServiceEndpoints singleton. The
 * response body is ignored: every parse hook returns an empty ViewerCountryDO. Only HTTP 200 or
 * 204 updates the stored value. In that case a missing header stores null, which replaces any
 * country stored earlier. The value is stored before the base class's onPostExecute runs.
 */
package de.bririlix.lib.tasks;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.backend.tasks.BackendTask;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.lib.util.ClientServiceEndpoints;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores the received country code (header: X-Viewer-Country) in the client service endpoints.
 */
public class ViewerCountryTask extends BackendTask {

    public ViewerCountryTask(final Context pAppContext) {
        // Runs without a callback; the header is still stored in onPostExecute.
        this(pAppContext, null);
    }

    public ViewerCountryTask(final Context pAppContext, final TaskCallback<BackendResponse> pCallback) {
        super(pAppContext, ClientServiceEndpoints.getInstance().getViewerCountryUrl(), pCallback);

        disableCaching(true);
        // onPostExecute reads the header map, and this flag asks the base task to fill it.
        setExtractResponseHeaderFieldsFromBackendResponse(true);
    }

    @Override
    protected void onPostExecute(final BackendResponse pBackendResponse) {

        // Any other status, such as 404 or 500, leaves the stored country unchanged.
        int httpStatus = pBackendResponse.getHttpStatus();

        // only if status was 200 or 204, we read out the header field
        if (httpStatus == 200 || httpStatus == 204) {

            String viewerCountry = null;

            final Map<String, List<String>> headerFields = pBackendResponse.getHeaderFields();
            if (headerFields != null) {

                // Looked up with this exact key spelling.
                final List<String> countries = headerFields.get("X-Viewer-Country");
                if (countries != null && !countries.isEmpty()) {
                    // If the header appears more than once, only its first value is used.
                    viewerCountry = countries.get(0);
                }
            }

            // writes the value back to the endpoints
            ClientServiceEndpoints.getInstance().setViewerCountry(viewerCountry);
        }

        super.onPostExecute(pBackendResponse);
    }

    @Override
    protected BackendResponse parseData(final JSONObject pJSONObject) {
        // The body carries nothing needed here, so an empty object is enough; the same holds for
        // the two hooks below.
        return new ViewerCountryDO();
    }

    @Override
    protected BackendResponse parseStream(final InputStream pInputStream) {
        return new ViewerCountryDO();
    }

    @Override
    protected BackendResponse createEmptyDataset() {
        return new ViewerCountryDO();
    }

    public class ViewerCountryDO extends BackendResponse {
    }
}
