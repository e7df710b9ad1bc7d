package debug

/**
 * Records the SDK's actions for the debug view.
 */
interface TrackerAction
