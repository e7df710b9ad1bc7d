/*
 * Runs a block through the action queue under an action type and returns the block's result.
 */
package app.tracking

import app.tracking.FunctionTracker as ActionQueue
import metrics.ApiFunction as ActionType

interface ActionRunner {

    val actionQueue: ActionQueue

    fun runAction(type: ActionType, block: () -> Any?): Any? = actionQueue.trackFunction(type, block)
}
