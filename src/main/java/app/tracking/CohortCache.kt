package app.tracking

/**
 * The user's latest segments and activations, as the running SDK last gave them.
 */
interface CohortCache {
    fun updateSegments(segments: List<String>)

    fun updateSegmentIds(segmentIds: List<Int>)

    fun updateActivations(activations: Map<String, List<String>>)

    fun updateActivationIds(activationIds: Map<String, List<Int>>)

    fun segments(): List<String>

    fun segmentIds(): List<Int>

    fun activations(): Map<String, List<String>>

    fun activationIds(): Map<String, List<Int>>

    /** The segment ids for ad targeting, comma separated; null while there are none. */
    fun targetingString(): String?
}

internal class SdkCohortCache(private val sdk: WelredorSdk) : CohortCache {
    @Volatile private var segments: List<String> = emptyList()
    @Volatile private var segmentIds: List<Int> = emptyList()
    @Volatile private var activations: Map<String, List<String>> = emptyMap()
    @Volatile private var activationIds: Map<String, List<Int>> = emptyMap()

    override fun updateSegments(segments: List<String>) {
        this.segments = segments
    }

    override fun updateSegmentIds(segmentIds: List<Int>) {
        this.segmentIds = segmentIds
    }

    override fun updateActivations(activations: Map<String, List<String>>) {
        this.activations = activations
    }

    override fun updateActivationIds(activationIds: Map<String, List<Int>>) {
        this.activationIds = activationIds
    }

    override fun segments(): List<String> = segments

    override fun segmentIds(): List<Int> = segmentIds

    override fun activations(): Map<String, List<String>> = activations

    override fun activationIds(): Map<String, List<Int>> = activationIds

    override fun targetingString(): String? = segmentIds.takeIf { it.isNotEmpty() }?.joinToString(",")
}
