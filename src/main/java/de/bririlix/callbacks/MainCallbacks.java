package de.bririlix.callbacks;

/**
 * Implemented by the home screens: what the dialogs shown over them report back.
 */
public interface MainCallbacks {

    /** The user gave or withdrew the consent to tracking. */
    void onPrivacySettingsChanged();
}
