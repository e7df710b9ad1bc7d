package user

import app.enrichment.TrackerRegistry

/**
 * The SDK's tracker registry, which WelredorSdk builds from its configuration and scope: the page,
 * video and ad trackers that run, which hold back the user's segment entry and exit events under
 * the configuration's restrict_page_tracking.
 */
internal typealias UserManager = TrackerRegistry
