package de.bririlix.tasks;

/**
 * Loads the app's text pages from the backend.
 */
public class SocialEventTask {

    /** The text pages. */
    public enum ContentType {
        IMPRINT, PRIVACY
    }
}
