/*
 * Sort options, each pairing a display string resource with an optional value; the companion turns
 * all options into their localized labels, in declaration order.
 */
package de.bririlix.enums;

import android.content.Context;

import de.bririlix.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ESortFilterType {
	CHRONOLOGICAL(R.string.sort_chr, null),
	/**
	 * CHRONOLOGICAL carries a null value while ALPHABETICAL carries "title", so callers reading
	 * getValue must handle null.
	 */
	ALPHABETICAL(R.string.sort_abc, "title");

	public static final Companion Companion = new Companion(null);
	private final int stringId;
	private final String value;

	ESortFilterType(final int stringId, final String value) {
		this.stringId = stringId;
		this.value = value;
	}

	public final int getStringId() {
		return this.stringId;
	}

	public final String getValue() {
		return this.value;
	}

	public static final String[] getStringValues(final Context context) {
		return Companion.getStringValues(context);
	}

	public static final class Companion {
		private Companion() {
		}

		public final String[] getStringValues(final Context ctx) {
			Intrinsics.checkNotNullParameter(ctx, "ctx");
			// Index i of the result holds the label of the option with ordinal i, e.g. index 0 is
			// the sort_chr text of CHRONOLOGICAL and index 1 the sort_abc text of ALPHABETICAL.
			final String[] array = new String[ESortFilterType.values().length];
			for (int index = 0; index < ESortFilterType.values().length; ++index) {
				array[index] = ctx.getString(ESortFilterType.values()[index].getStringId());
			}
			return array;
		}

		public Companion(final DefaultConstructorMarker marker) {
			this();
		}
	}
}
