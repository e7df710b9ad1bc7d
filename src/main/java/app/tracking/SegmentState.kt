/*
 * Exposes four kinds of audience data (segments, reactions, cohorts and activations), each as a
 * nullable cached slot plus a source that sdk.createCallbackHandler builds from a name and a
 * lambda. Each lambda reads sdk.runningDependencies when it runs and maps the result to the
 * matching field. The sources therefore reflect the dependencies current at that time.
 * dependencies() returns the same lookup as an Option.
 */
package app.tracking

import logging.AppLogger
import app.logging.LazyValue
import arrow.core.Option
import arrow.core.toOption

internal class SegmentState(
    private val sdk: WelredorSdk
) : AudienceState {

    /**
     * Copied once from sdk at construction.
     */
    private val logger: AppLogger = sdk.logger

    /**
     * Starts null and can be set through AudienceState.
     */
    override var cachedSegments: List<*>? = null

    /**
     * The lambda maps whatever runningDependencies returns when it runs, and nothing while there is
     * none; the handlers below follow suit.
     */
    override val segmentsSource: LazyValue<List<*>> = sdk.createCallbackHandler("CurrentSegments") {
        sdk.runningDependencies.get().toOption().map {
            it.currentSegments
        }
    }

    override var cachedReactions: Map<*, *>? = null

    override val reactionsSource: LazyValue<Map<*, *>> = sdk.createCallbackHandler("CurrentReactions") {
        sdk.runningDependencies.get().toOption().map {
            it.currentReactions
        }
    }

    override var cachedCohorts: List<*>? = null

    override val cohortsSource: LazyValue<List<*>> = sdk.createCallbackHandler("CurrentCohorts") {
        sdk.runningDependencies.get().toOption().map {
            it.currentCohorts
        }
    }

    override var cachedActivations: Map<*, *>? = null

    override val activationsSource: LazyValue<Map<*, *>> = sdk.createCallbackHandler("CurrentActivations") {
        sdk.runningDependencies.get().toOption().map {
            it.currentActivations
        }
    }

    /**
     * None while get() returns null.
     */
    override fun dependencies(): Option<RunningDependencies> = sdk.runningDependencies.get().toOption()
}
