package template

import kotlinx.serialization.Serializable

/** One step of an ad waterfall: the ad unit to ask, in its app form and its web form. */
@Serializable
data class TemplateAdWaterfallStep(
  val adUnitApp: String? = null,
  val adUnit: String? = null
)
