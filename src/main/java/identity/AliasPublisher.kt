package identity

/**
 * Takes the aliases that the host app's alias providers hand in.
 */
interface AliasPublisher
