/*
 * Structural equality for decoded message values, recursing through nested lists and maps.
 */
package consent.host

object HostAPIPigeonUtils {
  /** Equality that looks into lists and maps, as the decoded message fields are compared. */
  fun deepEquals(a: Any?, b: Any?): Boolean {
    if (a is List<*> && b is List<*>) {
      return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
    }
    if (a is Map<*, *> && b is Map<*, *>) {
      // Needs equal sizes and every key of a present in b with a deeply equal value; containsKey
      // stops a missing key from matching a null value.
      return a.size == b.size && a.all { (key, value) -> b.containsKey(key) && deepEquals(value, b[key]) }
    }
    return a == b
  }
}
