// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String configId) {
        super(configId);
    }
}
