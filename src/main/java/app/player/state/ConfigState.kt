/*
 * Holds the license key and environment, defaulting to Environment.PRODUCTION.
 */
package app.player.state

import app.bound.BoundState
import app.config.Environment

data class ConfigState(
    val licenseKey: String = "",
    val environment: Environment = Environment.PRODUCTION
) : BoundState
