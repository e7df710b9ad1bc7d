// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile;

import org.prebid.mobile.api.data.InitializationStatus;

public interface SdkInitializationListener {
    void onInitializationComplete(InitializationStatus status);
}
