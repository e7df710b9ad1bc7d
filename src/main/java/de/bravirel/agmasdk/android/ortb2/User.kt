package de.bravirel.agmasdk.android.ortb2

import androidx.annotation.Keep

/**
 * All fields are read-only and have no defaults, so every value must be passed at construction;
 * copy() yields a changed instance.
 */
@Keep
data class User (
	/** A buyer-provided id unique across different devices. */
	val id: String?,
	/** Buyer specific id for user */
	val buyerUid: String?,
	/** Year of birth as a 4-digit integer. */
	val yob: Int?,
	/** Gender, where “M” = male, “F” = female, “O” = known to be other (i.e. omitted is unknown) */
	val gender: String?,
	/** Comma separated list of keywords about the user. */
	val keywords: String?,
	/** Custom data string */
	val customData: String?,
	/** Open RTB extension field */
	val ext: Map<String, Any>?
) {
	/**
	 * Holds one shared all-null instance for when no user data is given.
	 */
	companion object {
		/** Instance with every field unset */
		val empty = User(
			id = null,
			buyerUid = null,
			yob = null,
			gender = null,
			keywords = null,
			customData = null,
			ext = null
		)
	}
}
