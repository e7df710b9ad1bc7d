/*
 * Presents a LazyValue that resolves its target through source() on every call, so it follows
 * whatever the source holds at that moment. When the source is empty, get and rawValue return
 * null, key falls back to name, and set throws IllegalStateException naming the property.
 */
package app.tracking

import app.logging.LazyValue
import arrow.core.Option

internal class DelegatedProperty<T>(
    private val source: () -> Option<LazyValue<T>>,
    private val name: String
) : LazyValue<T> {

    override fun get(): T? = source().fold(
        {
            null
        },
        {
            it.get()
        }
    )

    override val key: String get() = source().fold(
        {
            name
        },
        {
            it.key
        }
    )

    override fun rawValue(): String? = source().fold({ null }, { it.rawValue() })

    override fun set(value: T?) {
        source().fold(
            {
                error("$name not initialised - cannot write")
            },
            {
                it.set(value)
            }
        )
    }
}
