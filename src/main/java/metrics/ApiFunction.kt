/*
 * Labels for the timed calls: each constant names one public call or tracker action, and the
 * constants carry no data of their own.
 */
package metrics

/**
 * The public SDK calls that WelredorSdk.trackApiCall times, and the tracker actions that the
 * trackers run through the SDK's function tracker.
 */
enum class ApiFunction {
    CLOSE,
    TRACK_EVENT,
    CREATE_PAGE_TRACKER,
    TRACK_EVENT_PAGE_TRACKER,
    CLOSE_PAGE_TRACKER,
    SET_IDENTITY,
    SET_IDENTITIES,
    SET_URL,
    SET_REFERRER,
    SET_TITLE,
    CREATE_MEDIA_TRACKER,
    TRACK_EVENT_MEDIA_TRACKER,
    STOP_MEDIA_TRACKER,
    TRACK_AD_VIEW_MEDIA_TRACKER,
    TRACK_EVENT_AD_TRACKER,
    COMPLETION_AD_TRACKER,
}
