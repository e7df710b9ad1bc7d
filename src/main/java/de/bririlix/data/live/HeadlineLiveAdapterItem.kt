/*
 * List row marking a section headline; it carries only its section position.
 */
package de.bririlix.data.live

class HeadlineLiveAdapterItem(
		override val sectionPosition: Int = 0) : LiveAdapterItem
