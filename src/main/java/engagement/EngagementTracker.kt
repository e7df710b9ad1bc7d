package engagement

/**
 * The part of the SDK that follows how long the tracked page or video is engaged with.
 */
interface EngagementTracker
