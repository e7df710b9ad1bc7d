/*
 * Reduces two configuration switches to one segmentation mode, and lists the ad servers whose
 * activations are kept.
 */
package app.enrichment

/** Whether a page's contextual segments are used, taken from the state, or asked for with a segmentation request. */
class ContextualFlagMapper {
    enum class SegmentationMode { SEGMENTATION_DISABLED, SEGMENTATION_ENABLED, REQUIRES_SEGMENTATION }

    fun map(segmentationEnabled: Boolean, requiresSegmentation: Boolean): SegmentationMode = when {
        // Checked first, so (false, true) gives SEGMENTATION_DISABLED; only (true, true) asks for
        // segmentation.
        !segmentationEnabled -> SegmentationMode.SEGMENTATION_DISABLED
        requiresSegmentation -> SegmentationMode.REQUIRES_SEGMENTATION
        else -> SegmentationMode.SEGMENTATION_ENABLED
    }
}

/** The ad servers whose contextual activations are kept, under their keys in the API's activations. */
enum class AdPlatform(val key: String) { GOOGLE_AD_MANAGER("dfp"), APPNEXUS("appnexus_adserver") }
