/*
 * ViewTrackingHost is the public name; SdkPageContext aliases ViewTrackerDependencies for use
 * inside the module.
 */
package app.tracking

/**
 * The page that the app shows, for the client context of the events tracked on it: the SDK's view
 * tracking host, whose setters go through the action queue to the running components.
 */
typealias PageContext = ViewTrackingHost

internal typealias SdkPageContext = ViewTrackerDependencies
