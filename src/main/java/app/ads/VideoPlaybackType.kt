/*
 * Declaration order fixes each constant's ordinal, so reordering the constants changes their
 * ordinals.
 */
package app.ads

/** The tracking events that the host hears of. */
enum class VideoPlaybackType {
    PLAY, RESUME, PAUSE, STARTED_AD, FINISHED_AD, MILESTONE_100, ERROR_AD, CLICKED_AD, LOADED_AD, REPLAY,
    STARTED_VIDEO, ENDED_VIDEO, ERROR_VIDEO,
}
