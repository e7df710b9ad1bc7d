/*
 * Serializable record of three strings; decoding fails unless all three fields are present.
 */
package template

import kotlinx.serialization.Serializable

@Serializable
data class AdTagInfo(
  val adTag: String,
  val adType: String,
  val adPlacementId: String
)
