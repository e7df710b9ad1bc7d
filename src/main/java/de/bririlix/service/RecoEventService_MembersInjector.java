/*
 * Assigns an AppConfig to a RecoEventService instance from outside it, overwriting any earlier
 * value.
 */
package de.bririlix.service;

import de.bririlix.util.AppConfig;

/**
 * Writes RecoEventService's injected field, which is package-private, from the app's injector.
 */
public final class RecoEventService_MembersInjector {
    private RecoEventService_MembersInjector() {
    }

    public static void injectConfig(RecoEventService instance, AppConfig config) {
        // The config is stored exactly as passed, including null.
        instance.config = config;
    }
}
