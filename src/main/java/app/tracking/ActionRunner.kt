package app.tracking

import app.actions.ActionQueue
import app.actions.ActionType

interface ActionRunner {

    val actionQueue: ActionQueue

    /**
     * Returns whatever the queue's execute returns for the block, so callers needing a typed
     * result must cast it.
     */
    fun runAction(type: ActionType, block: () -> Any?): Any? = actionQueue.execute(type, block)
}
