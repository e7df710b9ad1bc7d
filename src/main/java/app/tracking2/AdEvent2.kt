/*
 * Each constant carries the lowercase snake-case string sent in the payload, which matches its
 * name, so renaming a constant leaves the payload unchanged while editing value changes it.
 */
package app.tracking2

/** Tracking event types, with the value sent as the payload's "t". */
enum class AdEvent2(val value: String) {
    IMPRESSION("impression"),
    EMBED_VISIBLE("embed_visible"),
    PLAY("play"),
    PAUSE("pause"),
    RESUME("resume"),
    REPLAY("replay"),
    STARTED_VIDEO("started_video"),
    ENDED_VIDEO("ended_video"),
    ERROR_VIDEO("error_video"),
    MILESTONE_5("milestone_5"),
    MILESTONE_25("milestone_25"),
    MILESTONE_50("milestone_50"),
    MILESTONE_75("milestone_75"),
    MILESTONE_100("milestone_100"),
    REQUEST_AD("request_ad"),
    LOADED_AD("loaded_ad"),
    STARTED_AD("started_ad"),
    FINISHED_AD("finished_ad"),
    SKIPPED_AD("skipped_ad"),
    CLICKED_AD("clicked_ad"),
    ERROR_AD("error_ad"),
}
