/*
 * Sets the tracker on a GalleryActivity for the injector; no other field of the activity is
 * written here.
 */
package de.bririlix.activities;

import de.bririlix.lib.tracking.Tracker;

/**
 * Writes GalleryActivity's injected field, which is package-private, from the app's injector.
 */
public final class GalleryActivity_MembersInjector {
    private GalleryActivity_MembersInjector() {
    }

    /**
     * The tracker is stored as given, and a later call overwrites it.
     */
    public static void injectTracker(GalleryActivity instance, Tracker tracker) {
        instance.tracker = tracker;
    }
}
