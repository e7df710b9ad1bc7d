package app.player.state

import app.bound.BoundState
import app.environment.Environment

/**
 * An empty license key is the default until a configuration is bound.
 */
internal data class ConfigState(
    val licenseKey: String = "",
    val environment: Environment = Environment.PRODUCTION
) : BoundState
