// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED,
    SERVER_STATUS_WARNING,
    FAILED;

    private String description;

    public String getDescription() {
        return description;
    }

    public InitializationStatus withDescription(String text) {
        description = text;
        return this;
    }
}
