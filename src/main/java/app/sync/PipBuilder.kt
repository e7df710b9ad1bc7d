/*
 * Callers move engine work onto this scheduler, as resolveLinks does with flowOn.
 */
package app.sync

import io.reactivex.Scheduler

/** Gives the single-thread scheduler that every engine call runs on. */
interface PipBuilder {
    fun scheduler(): Scheduler
}
