/*
 * Indexed doOnNext for RxJava Observables.
 */
package app.logging

import io.reactivex.Observable

/**
 * Like doOnNext, with the item's position in this subscription's stream (0 for the first).
 */
fun <T> Observable<T>.doOnNextWithIndex(onNext: (T, Int) -> Unit): Observable<T> =
    Observable.defer {
        // Created inside defer, so each subscription counts from 0 rather than sharing one
        // counter.
        var index = 0
        doOnNext { onNext(it, index++) }
    }
