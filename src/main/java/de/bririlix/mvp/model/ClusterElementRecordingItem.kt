/*
 * Cluster entry wrapping an asset with its playback position and runtime in seconds; its id,
 * teaser type and recording state are read from the asset.
 */
package de.bririlix.mvp.model

import de.bririlix.lib.recording.RecordableElement
import de.bririlix.lib.rest.data.RecordingState

class ClusterElementRecordingItem(
        val asset: Asset,
        val playbackPosition: Int = 0,
        val runtimeInSeconds: Int = 0
): RecordableElement, AssetElement, ClusterElement {
    override val assetId: String
        get() = asset.ID
    override val teaserType: TeaserType
        get() = asset.assetType
    override var recordingState: RecordingState
        get() = asset.recordingState
        set(recordingState) {
            // Writes through to the wrapped asset instead of storing its own value.
            asset.recordingState = recordingState
        }
}
