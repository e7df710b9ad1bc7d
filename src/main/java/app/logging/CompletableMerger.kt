package app.logging

import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.none

object CompletableMerger {
    /**
     * Failures are turned into values so one source cannot cancel the others. With no sources the
     * merge completes without running the filter.
     */
    fun mergeCompletables(
        vararg sources: Completable
    ): Completable {

        // Counts down once per finished source; only the final emission can pass the filter, and
        // it carries the first failure of any source.
        val remainingCompletables = AtomicInteger(sources.size)
        val firstFailure = AtomicReference<Option<Throwable>>(none())

        // Each source emits an optional error instead of failing the merge
        return Single.merge(
            sources.map { observable ->
                observable.toSingleDefault(none<Throwable>())
                    .onErrorReturn { Some(it) }
            }
        )
            .map { maybeThrowable ->
                if (maybeThrowable.isSome()) firstFailure.compareAndSet(none(), maybeThrowable)
                firstFailure.get()
            }
            .filter { maybeThrowable ->
                remainingCompletables.decrementAndGet() == 0 && maybeThrowable.isSome()
            }
            .flatMapCompletable { maybeThrowable ->
                when (maybeThrowable) {
                    is None -> Completable.complete()
                    is Some -> Completable.error(maybeThrowable.value)
                }
            }
    }
}
