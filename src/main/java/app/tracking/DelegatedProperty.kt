package app.tracking

import app.logging.LazyValue
import arrow.core.Option

/**
 * source runs on every call, so each access follows its current state.
 */
internal class DelegatedProperty(
    private val source: () -> Option<LazyValue>,
    private val name: String
) : LazyValue {

    override fun get(): Any? = source().fold(
        {
            null
        },
        {
            it.get()
        }
    )

    override fun getName(): String? = source().fold(
        {
            null
        },
        {
            it.getName()
        }
    )

    /**
     * Unlike reads, which return null, writing while source is empty throws IllegalStateException.
     */
    override fun set(value: Any?) {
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
