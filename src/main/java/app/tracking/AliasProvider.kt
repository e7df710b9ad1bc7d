/*
 * One method with a nullable argument: implementations must accept null as well as a publisher.
 */
package app.tracking

import identity.AliasPublisher

/**
 * A host app's source of aliases; the SDK registers its publisher while it runs and null once it
 * stops.
 */
interface AliasProvider {
    fun register(aliasPublisher: AliasPublisher?)
}
