/*
 * Each produce call draws one end time and emits it on the subject.
 */
package jitter

import io.reactivex.subjects.BehaviorSubject
import kotlin.random.Random

/**
 * Spreads the devices' network starts: produce emits the time at which this device's jitter ends,
 * now plus a random part of the window that the subject holds before the first end time.
 */
class JitterEndTimeProducer(
    private val jitterEndTimes: BehaviorSubject<Long>,
    private val currentTimeFunc: () -> Long,
) {
    /**
     * Read once, at construction; an empty subject gives 0, so the end time is simply now.
     */
    private val windowMs = jitterEndTimes.value ?: 0L

    fun produce() {
        // nextLong(windowMs + 1) lies in 0..windowMs: window 60000 at time 1000 gives 1000 to
        // 61000.
        jitterEndTimes.onNext(currentTimeFunc() + Random.nextLong(windowMs + 1))
    }
}
