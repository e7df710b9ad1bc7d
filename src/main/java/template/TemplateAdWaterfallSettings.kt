package template

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

/**
 * Decoding fails if either waterfall list is absent, even though Kotlin constructors may omit
 * both.
 */
@Serializable
data class TemplateAdWaterfallSettings(
  // Both lists must be present in the serialized form; the defaults apply only to Kotlin callers.
  @Required val waterfallMuted: List<TemplateAdWaterfallStep> = emptyList(),
  @Required val waterfallSound: List<TemplateAdWaterfallStep> = emptyList()
)
