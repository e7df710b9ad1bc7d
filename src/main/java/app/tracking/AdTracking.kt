/*
 * Public name for VideoAdTracking; SdkAdTracking names AdTracker2 only inside the module.
 */
package app.tracking

/**
 * Tracks the ads that play, one at a time: the SDK's ad tracking host.
 */
typealias AdTracking = VideoAdTracking

internal typealias SdkAdTracking = AdTracker2
