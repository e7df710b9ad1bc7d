// Stand-in for the AppNexus ad SDK (an ad service, not served): why an ad request failed.
package com.appnexus.opensdk;

public enum ResultCode {
    /**
     * Only one code is defined in this stub, while the SDK defines more reasons for a failed
     * request.
     */
    UNABLE_TO_FILL
}
