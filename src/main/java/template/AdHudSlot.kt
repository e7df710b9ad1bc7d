/*
 * Serializable list of AdHudElement entries, decoded as empty when the field is absent.
 */
package template

import kotlinx.serialization.Serializable

@Serializable
data class AdHudSlot(
  val elements: List<AdHudElement> = emptyList()
)
