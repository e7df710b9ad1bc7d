/*
 * Mutable brand record with version parts; every field defaults to null.
 */
package de.bravirel.agmasdk.android.ortb2

import androidx.annotation.Keep

@Keep
data class BrandVersion(
    var brand: String?=null,
    var version: List<String>? = null,
    var ext: Map<String, Any?>? = null
)
