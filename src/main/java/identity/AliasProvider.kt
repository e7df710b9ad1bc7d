package identity

import errors.ErrorReporter

/**
 * The alias publisher that the SDK hands the host app's alias providers while it runs; the
 * aliases go to the alias storage.
 */
class AliasProvider(
    private val aliasStorage: AliasStorage,
    private val errorReporter: ErrorReporter,
) : AliasPublisher
