package app.value

/**
 * Wraps a string as a simple value.
 */
public fun wrap(name: String): TextValue = TextValue(name)

public data class TextValue(override val value: String) : ValueHolder {
    // Returns the raw string instead of the data-class form "TextValue(value=...)".
    override fun toString(): String = value
}
