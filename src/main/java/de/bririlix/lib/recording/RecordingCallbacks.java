package de.bririlix.lib.recording;

/**
 * The host activity of the EPG grids, for the grids' recordings. This app records nothing yet, so the grids ask
 * nothing of it.
 */
public interface RecordingCallbacks {
}
