/*
 * List row holding the next page URL and whether that page has loaded.
 */
package de.bririlix.data.live

class LazyLoadingLiveAdapterItem(
		override val sectionPosition: Int = 0,
		val nextPageUrl: String,
		var lazyLoaded: Boolean = false) : LiveAdapterItem
