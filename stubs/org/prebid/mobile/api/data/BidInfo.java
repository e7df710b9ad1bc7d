// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile.api.data;

import java.util.Map;
import org.prebid.mobile.ResultCode;

public final class BidInfo {
    private final ResultCode resultCode;
    private final Map<String, String> targetingKeywords;

    public BidInfo(ResultCode resultCode, Map<String, String> targetingKeywords) {
        this.resultCode = resultCode;
        this.targetingKeywords = targetingKeywords;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /** The targeting keywords of the auction. */
    public Map<String, String> d() {
        return targetingKeywords;
    }
}
