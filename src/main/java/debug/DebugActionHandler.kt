package debug

import app.events2.DebugActionProvider

/**
 * Handles the debug view's actions from the provider.
 */
class DebugActionHandler(private val debugActionProvider: DebugActionProvider)
