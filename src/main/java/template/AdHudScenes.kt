/*
 * Serializable holder whose baseMixin decodes to null when the field is absent.
 */
package template

import kotlinx.serialization.Serializable

@Serializable
data class AdHudScenes(
  val baseMixin: AdHudBaseMixin? = null
)
