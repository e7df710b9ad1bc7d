/*
 * Two String checks that turn any thrown Exception into false.
 */
package app.events

import f6.b_2

internal fun String.isSupported(): Boolean = try {
    b_2.b(this).a().a(1122)
} catch (_: Exception) {
    false
}

internal fun String.isCompatible(): Boolean = try {
    b_2.b(this).a().b(1122, 131)
} catch (_: Exception) {
    false
}
