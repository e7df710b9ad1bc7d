// Stand-in for Prebid Mobile (org.prebid.mobile, an ad service; not served by any registry).
// The consent values that go with every ad request.
package org.prebid.mobile;

public final class TargetingParams {
    /**
     * Prebid Mobile's class reads these back; nothing here does.
     */
    private static Boolean subjectToGdpr;
    private static String gdprConsentString;

    private TargetingParams() {
    }

    /** Sets whether the user is subject to GDPR. */
    public static void s(Boolean subject) {
        subjectToGdpr = subject;
    }

    /** Sets the GDPR consent string. */
    public static void r(String consent) {
        gdprConsentString = consent;
    }
}
