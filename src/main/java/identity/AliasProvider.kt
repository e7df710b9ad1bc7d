package identity

import errors.ErrorReporter
import io.reactivex.Completable

/**
 * The alias publisher that the SDK hands the host app's alias providers while it runs; the
 * aliases go to the alias storage.
 */
class AliasProvider(
    private val aliasStorage: AliasStorage,
    private val errorReporter: ErrorReporter,
) : AliasPublisher {
    // A failure is reported and the publishing completes, so the engine still starts.
    override fun publishAliases(): Completable = aliasStorage.publishAliases()
        .doOnError { errorReporter.report("Error publishing aliases", it) }
        .onErrorComplete()
}
