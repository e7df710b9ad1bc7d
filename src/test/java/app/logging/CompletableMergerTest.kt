/*
 * Checks that merging defers a failure: with one source failing at once, the merged completable
 * stays open until the last source completes, then fails with that error.
 */
package app.logging

import io.reactivex.Completable
import io.reactivex.subjects.CompletableSubject
import java.io.IOException
import org.junit.Test

class CompletableMergerTest {
    @Test
    fun aSourceThatFailsBeforeTheLastOneFinishesFailsTheMergeOnceAllHaveFinished() {
        val last = CompletableSubject.create()
        val merged = CompletableMerger.mergeCompletables(Completable.error(IOException("first")), last).test()
        merged.assertNotTerminated()
        last.onComplete()
        merged.assertError(IOException::class.java)
    }
}
