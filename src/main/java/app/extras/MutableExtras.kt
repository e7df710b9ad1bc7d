package app.extras

/**
 * Allows to add entries into the map of [Extras.extras]
 */
class MutableExtras(
    initialExtras: Extras = Extras.Empty
) : Extras() {

    /**
     * Copies the entries of the initial instance once; later changes to either map are not seen by
     * the other.
     */
    init {
        extras.putAll(initialExtras.extras)
    }

    /**
     * @return a value mapped to the provided [Key] if exists in this instance.
     */
    override fun get(key: Key): Any? {
        return extras[key]
    }


    /**
     * Sets the value mapped to the provided [Key] in this instance.
     */
    operator fun set(key: Key, value: Any?) {
        // A null value still counts as an entry, so it is carried over when this instance seeds
        // another.
        extras[key] = value
    }

}
