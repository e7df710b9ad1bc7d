package app.logging

import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicInteger
import z2.f_2
import z2.h_2
import z2.i_2

object CompletableMerger {
    /**
     * Failures are turned into values so one source cannot cancel the others. With no sources the
     * merge completes without running the filter.
     */
    fun mergeCompletables(
        vararg sources: Completable
    ): Completable {

        // Counts down once per finished source; only the final emission can pass the filter, so
        // only the last source's result can fail the merge.
        val remainingCompletables = AtomicInteger(sources.size)

        // Each source emits an optional error instead of failing the merge
        return Single.merge(
            sources.map { observable ->
                observable.toSingleDefault(h_2.a<Throwable>())
                    .onErrorReturn { h_2.b(it) }
            }
        )
            .filter { maybeThrowable ->
                remainingCompletables.decrementAndGet() == 0 && maybeThrowable.b()
            }
            .flatMapCompletable { maybeThrowable ->
                when (maybeThrowable) {
                    is f_2 -> Completable.complete()
                    is i_2 -> Completable.error(maybeThrowable.d())
                }
            }
    }
}
