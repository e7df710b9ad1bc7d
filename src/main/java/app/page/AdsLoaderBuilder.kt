package app.page

import clientcontext.SessionInfo

/**
 * The page that the trackers' events are tracked on (its address, referrer, title and view id), as
 * the page and ad trackers set it: the client context's session info.
 */
typealias AdsLoaderBuilder = SessionInfo
