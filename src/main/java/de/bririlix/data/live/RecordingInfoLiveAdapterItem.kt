/*
 * List row for recording information, carrying only its section position.
 */
package de.bririlix.data.live

class RecordingInfoLiveAdapterItem(
		override val sectionPosition: Int = 0) : LiveAdapterItem
