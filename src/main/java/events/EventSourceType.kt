package events

/**
 * Where a tracker's events come from.
 */
enum class EventSourceType {
    MEDIA,
}
