// Stand-in for the in-house backend library de.cellular.lib (not served): the base of every parsed reply,
// filled in by BackendTask with the request's URL, HTTP status, headers and source.
package de.cellular.lib.backend.model;

import de.cellular.lib.backend.CacheType;

import java.util.List;
import java.util.Map;

public class BackendResponse {
    private transient String requestedURL;
    private transient int httpStatus;
    private transient Map<String, List<String>> headerFields;
    private transient CacheType cacheStatus;

    public boolean isRequestSuccess() {
        return httpStatus >= 200 && httpStatus < 300;
    }

    public String getRequestedURL() {
        return requestedURL;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public CacheType getCacheStatus() {
        return cacheStatus;
    }

    public void setRequestInfo(String url, int status, Map<String, List<String>> headers, CacheType cacheType) {
        requestedURL = url;
        httpStatus = status;
        headerFields = headers;
        cacheStatus = cacheType;
    }
}
