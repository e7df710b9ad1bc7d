/*
 * Serializable holder whose bottomFullLower slot decodes to null when absent.
 */
package template

import kotlinx.serialization.Serializable

@Serializable
data class AdHudSlots(
  val bottomFullLower: AdHudSlot? = null
)
