/*
 * List row wrapping a sponsored channel at its section position.
 */
package de.bririlix.data.live

import de.bririlix.lib.data.sponsored.SponsoredChannel

class SponsoredChannelLiveAdapterItem(
		override val sectionPosition: Int = 0,
		val sponsoredChannel: SponsoredChannel
) : LiveAdapterItem
