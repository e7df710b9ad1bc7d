package app.tracking

import app.diagnostics.AppLogger
import app.logging.LazyValue
import arrow.core.Option
import arrow.core.Some

internal class SegmentState(
    private val sdk: WelredorSdk
) : AudienceState {

    private val logger: AppLogger = sdk.logger

    override var segments: List<Any?>? = null

    /**
     * Some is never empty, so this lambda always maps whatever runningDependencies returns when it
     * runs; the handlers below follow suit.
     */
    override val currentSegments: LazyValue = sdk.createCallbackHandler("CurrentSegments") {
        Some(sdk.runningDependencies.get()).map {
            it.currentSegments
        }
    }

    override var reactions: Map<Any?, Any?>? = null

    override val currentReactions: LazyValue = sdk.createCallbackHandler("CurrentReactions") {
        Some(sdk.runningDependencies.get()).map {
            it.currentReactions
        }
    }

    override var cohorts: List<Any?>? = null

    override val currentCohorts: LazyValue = sdk.createCallbackHandler("CurrentCohorts") {
        Some(sdk.runningDependencies.get()).map {
            it.currentCohorts
        }
    }

    override var activations: Map<Any?, Any?>? = null

    override val currentActivations: LazyValue = sdk.createCallbackHandler("CurrentActivations") {
        Some(sdk.runningDependencies.get()).map {
            it.currentActivations
        }
    }

    /**
     * Always Some, even if get() returns null, so callers never see None.
     */
    override fun dependencies(): Option<RunningDependencies> = Some(sdk.runningDependencies.get())
}
