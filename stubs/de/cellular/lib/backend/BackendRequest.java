// Stand-in for the in-house backend library de.cellular.lib (not served): the request settings of a BackendTask.
package de.cellular.lib.backend;

public final class BackendRequest {

    public enum RequestMethod { GET, POST, PUT, DELETE }

    /** JSON: the body is read as a JSONObject for parseData; CACHED_STREAM: the body stream goes to parseStream. */
    public enum ContentType { JSON, CACHED_STREAM }

    public enum BodyType {
        JSON("application/json; charset=utf-8");

        public final String mimeType;

        BodyType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    private BackendRequest() {
    }
}
