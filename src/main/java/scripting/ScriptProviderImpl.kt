/*
 * Keeps the latest script in a BehaviorSubject that is seeded from storage and refreshed by
 * updateScript.
 */
package scripting

import app.logging.LazyValue
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * Starts from the stored script, if any; each update fetches the workspace's script, stores it and
 * hands it on.
 */
class ScriptProviderImpl(
    private val workspaceId: String,
    private val scriptFunction: (String) -> Single<String>,
    private val scriptRepository: LazyValue<String>,
) : ScriptProvider {
    private val scripts = BehaviorSubject.create<String>()

    init {
        // With no stored script, subscribers wait for the first successful update.
        scriptRepository.get()?.let { scripts.onNext(it) }
    }

    override fun updateScript(): Completable =
        scriptFunction(workspaceId)
            .doOnSuccess {
                // The script is stored before it is emitted. A failed fetch stores and emits
                // nothing and fails the Completable.
                scriptRepository.set(it)
                scripts.onNext(it)
            }
            .ignoreElement()

    /**
     * If a fetch returns the same script again, a subscriber does not receive it twice in a row.
     */
    override fun observable(): Observable<String> = scripts.distinctUntilChanged()
}
