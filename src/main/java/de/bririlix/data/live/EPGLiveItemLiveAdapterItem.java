/*
 * Immutable list entry that wraps one EPGLiveItem and records the position of the section it is
 * shown in; like the category entry, it answers the shared section-position contract.
 */
package de.bririlix.data.live;

import de.bririlix.data.EPGLiveItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EPGLiveItemLiveAdapterItem implements LiveAdapterItem {
	private final int sectionPosition;
	private final EPGLiveItem epgLiveItem;

	public EPGLiveItemLiveAdapterItem(final int sectionPosition, final EPGLiveItem epgLiveItem) {
		// Rejects a null epgLiveItem up front, and the mask constructor also routes through here,
		// so getEpgLiveItem never returns null.
		Intrinsics.checkNotNullParameter(epgLiveItem, "epgLiveItem");
		this.sectionPosition = sectionPosition;
		this.epgLiveItem = epgLiveItem;
	}

	public final EPGLiveItem getEpgLiveItem() {
		return this.epgLiveItem;
	}

	@Override
	public int getSectionPosition() {
		return this.sectionPosition;
	}

	// Default-argument constructor: bit 0 of the mask selects section position 0
	public EPGLiveItemLiveAdapterItem(final int sectionPosition, final EPGLiveItem epgLiveItem, final int defaultsMask,
			final DefaultConstructorMarker marker) {
		this((defaultsMask & 1) != 0 ? 0 : sectionPosition, epgLiveItem);
	}
}
