/*
 * List row wrapping one recorded asset together with its section position.
 */
package de.bririlix.data.live

import de.bririlix.mvp.model.Asset

class RecordingLiveAdapterItem(
		override val sectionPosition: Int = 0,
		val asset: Asset) : LiveAdapterItem
