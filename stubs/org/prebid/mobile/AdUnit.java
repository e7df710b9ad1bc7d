// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
// An ad unit asks for bids on its config ID; with no demand behind this stand-in, every auction
// ends as an ad server with no bid answers: NO_BIDS and no targeting keywords.
package org.prebid.mobile;

import java.util.Collections;
import org.prebid.mobile.api.data.BidInfo;

public abstract class AdUnit {
    protected final String configId;

    protected AdUnit(String configId) {
        this.configId = configId;
    }

    public void fetchDemand(OnFetchDemandResult listener) {
        // Answers at once, on the calling thread, with no checks; Prebid Mobile calls back after a
        // server auction.
        listener.onComplete(new BidInfo(ResultCode.NO_BIDS, Collections.emptyMap()));
    }

    public interface OnFetchDemandResult {
        void onComplete(BidInfo bidInfo);
    }
}
