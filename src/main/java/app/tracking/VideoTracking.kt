/*
 * Public alias; inside the module SdkVideoTracking names the SDK's SingleTrackerHolder.
 */
package app.tracking

/**
 * Tracks the videos that play, one at a time: the SDK's video tracking host.
 */
typealias VideoTracking = VideoTrackingHost

internal typealias SdkVideoTracking = WelredorSdk.SingleTrackerHolder
