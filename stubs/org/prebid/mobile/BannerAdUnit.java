// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile;

import java.util.LinkedHashSet;
import java.util.Set;

public class BannerAdUnit extends AdUnit {
    private final Set<AdSize> sizes = new LinkedHashSet<>();

    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
        sizes.add(new AdSize(width, height));
    }

    public void addAdditionalSize(int width, int height) {
        sizes.add(new AdSize(width, height));
    }
}
