/*
 * Immutable list entry that carries a category label together with the position of the section it
 * belongs to, readable through the shared section-position contract.
 */
package de.bririlix.data.live;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryLiveAdapterItem implements LiveAdapterItem {
	private final int sectionPosition;
	private final String category;

	public CategoryLiveAdapterItem(final int sectionPosition, final String category) {
		// Throws at construction when category is null, and the mask constructor delegates here,
		// so getCategory never yields null.
		Intrinsics.checkNotNullParameter(category, "category");
		this.sectionPosition = sectionPosition;
		this.category = category;
	}

	public final String getCategory() {
		return this.category;
	}

	@Override
	public int getSectionPosition() {
		return this.sectionPosition;
	}

	// Default-argument constructor: bit 0 of the mask selects section position 0
	public CategoryLiveAdapterItem(final int sectionPosition, final String category, final int defaultsMask,
			final DefaultConstructorMarker marker) {
		this((defaultsMask & 1) != 0 ? 0 : sectionPosition, category);
	}
}
