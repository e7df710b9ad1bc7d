package app.extras

/**
 * Represents a generic container of arbitrary data. This is a key/value store with typed keys
 */
abstract class Extras {

    /**
     * Backing map shared by all subclasses; it is public and mutable, so any holder of an Extras
     * can change its entries directly.
     */
    val extras = mutableMapOf<Extras.Key, Any?>()

    /**
     * A key for entries in [Extras]. The interface is empty.
     */
    interface Key {
    }

    /**
     * Empty implementation of [Extras].
     */
    object Empty : Extras() {
        /**
         * Always answers null, even though its inherited map could be filled through the public
         * extras property.
         */
        override fun get(key: Key): Any? {
            return null
        }
    }

    /**
     * Returns a value mapped to the provided [Key] if exists in this instance.
     */
    abstract operator fun get(key: Key): Any?
}
