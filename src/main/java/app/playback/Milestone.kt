/*
 * Maps each playback milestone to its ad tracking event, one to one by name.
 */
package app.playback

import app.tracking2.AdEvent2

/** A share of the content's duration reached in playback, with the tracking event it sends. */
enum class Milestone(val event: AdEvent2) {
    MILESTONE_5(AdEvent2.MILESTONE_5),
    MILESTONE_25(AdEvent2.MILESTONE_25),
    MILESTONE_50(AdEvent2.MILESTONE_50),
    MILESTONE_75(AdEvent2.MILESTONE_75),
    MILESTONE_100(AdEvent2.MILESTONE_100),
}
