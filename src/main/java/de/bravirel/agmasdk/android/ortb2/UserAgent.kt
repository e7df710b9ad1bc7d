/*
 * Mutable user-agent description for an OpenRTB request; every field defaults to null, so callers
 * set only what they know.
 */
package de.bravirel.agmasdk.android.ortb2

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class UserAgent (
	var browsers: List<BrandVersion>? = null,
	var platform: BrandVersion? = null,
	var mobile: Int? = null,
	var architecture: String? = null,
	var bitness: String? = null,
	var model: String? = null,
	var source: Int? = null,
	var ext: Map<String, Any>? = null
)
