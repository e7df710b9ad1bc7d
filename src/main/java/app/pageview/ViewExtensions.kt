package app.pageview

import app.network.Client

/**
 * Returns the receiver unchanged, so chaining it changes nothing.
 */
internal fun Client.Builder.identity(): Client.Builder = this
