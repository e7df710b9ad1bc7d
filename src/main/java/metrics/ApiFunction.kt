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
}
