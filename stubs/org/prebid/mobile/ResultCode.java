// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
package org.prebid.mobile;

/**
 * Holds only SUCCESS and NO_BIDS; Prebid Mobile's ResultCode has more codes, such as NETWORK_ERROR
 * and TIMEOUT.
 */
public enum ResultCode {
    SUCCESS,
    NO_BIDS
}
