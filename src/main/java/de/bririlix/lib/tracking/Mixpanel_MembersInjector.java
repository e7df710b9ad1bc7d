/*
 * Writes a PrivacyUtils into a Mixpanel's field from within the same package, as
 * AppProvider.Component.inject does.
 */
package de.bririlix.lib.tracking;

import de.bririlix.lib.util.PrivacyUtils;

/**
 * Writes Mixpanel's injected field, which is package-private, from AppProvider's component.
 */
public final class Mixpanel_MembersInjector {
    private Mixpanel_MembersInjector() {
    }

    public static void injectPrivacyUtils(Mixpanel instance, PrivacyUtils privacyUtils) {
        instance.privacyUtils = privacyUtils;
    }
}
