/*
 * Merge contract for string-keyed maps, plus a right-biased union: mapUnion({a=1}, {a=2, b=3})
 * gives {a=2, b=3}.
 */
package app.metrics2

/** Combines two maps into one; [default] is the map that changes nothing. */
interface BinaryMerger {
    val default: Map<String, Any?>

    fun merge(a: Any?, b: Any?): Map<String, Any?>
}

/** Every entry of both maps; [b] wins on shared keys. */
fun <K, V> mapUnion(a: Map<out K, V>, b: Map<out K, V>): Map<K, V> = a + b
