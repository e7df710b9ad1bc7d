/*
 * onAdCompleted calls releaseTracker, which removes this listener's tracker type from the
 * registry.
 */
package app.tracking

/**
 * Follows the ads that an ad tracking host runs: a completed ad no longer counts as running in the
 * tracker registry.
 */
interface AdStateListener : Lifecycle {
    fun onAdCompleted() = releaseTracker()
}
