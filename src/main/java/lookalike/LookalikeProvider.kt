/*
 * Holds the latest lookalike data in a subject that readers observe, and refreshes it from the API
 * whenever the user id changes.
 */
package lookalike

import app.logging.LazyValue
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.lookalike.api.LookalikeDataApi
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import user.UserIdProvider

/**
 * Fetches the lookalike data of each new user id, keeps it in storage and hands it to the query
 * engine. A failed fetch is reported and the stored data stays.
 */
class LookalikeProvider(
    private val userIdProvider: UserIdProvider,
    private val lookalikeDataApi: LookalikeDataApi,
    private val lookalikeDataRepository: LazyValue<LookalikeData>,
    private val errorReporter: ErrorReporter,
) {
    /**
     * Seeded from storage, or empty data when none is stored, so readers always get a value at
     * once.
     */
    private val subject = BehaviorSubject.createDefault(lookalikeDataRepository.get() ?: LookalikeData())

    fun lookalikeData(): Observable<LookalikeData> = subject.hide()

    /**
     * A new user id cancels a fetch still running for the old one; an error completes only that
     * fetch, so later ids are still fetched.
     */
    fun updateLookalikes(): Completable = userIdProvider.observable
        .distinctUntilChanged()
        .switchMapCompletable { userId ->
            lookalikeDataApi.getLookalikeData(userId)
                .doOnSuccess { data ->
                    lookalikeDataRepository.set(data)
                    // Stored before it is emitted, so a later start seeds from the same data.
                    subject.onNext(data)
                }
                .ignoreElement()
                .doOnError { errorReporter.report("Error fetching lookalike data", it) }
                .onErrorComplete()
        }
}
