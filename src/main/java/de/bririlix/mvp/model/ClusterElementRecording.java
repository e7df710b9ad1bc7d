/*
 * Wraps either an Asset or a Recordings.Recording, chosen by the constructor, together with a
 * playback position and a runtime in seconds. getAssetId, getTeaserType and both recording-state
 * methods delegate to the Asset. They therefore need an instance built with the asset constructor,
 * because the recording constructor leaves mAsset null.
 */
package de.bririlix.mvp.model;

import de.bririlix.lib.recording.RecordingStateReceiver;
import de.bririlix.lib.rest.data.RecordingState;
import de.bririlix.lib.rest.data.Recordings;

/**
 * Cluster element of a recording.
 */
public class ClusterElementRecording implements RecordingStateReceiver, AssetElement, ClusterElement {
    /**
     * Only one of these two is set, depending on the constructor; the other stays null.
     */
    private Recordings.Recording mRecording;
    private Asset mAsset;
    private int mPlaybackPosition;
    private int mRuntimeInSeconds;

    public ClusterElementRecording(Asset asset, int playbackPosition, int runtimeInSeconds) {
        mAsset = asset;
        mPlaybackPosition = playbackPosition;
        mRuntimeInSeconds = runtimeInSeconds;
    }

    public ClusterElementRecording(Recordings.Recording recording, int playbackPosition, int runtimeInSeconds) {
        mRecording = recording;
        mPlaybackPosition = playbackPosition;
        mRuntimeInSeconds = runtimeInSeconds;
    }

    public Recordings.Recording getRecording() {
        return mRecording;
    }

    @Override
    public String getAssetId() {
        return mAsset.getAssetId();
    }

    @Override
    public TeaserType getTeaserType() {
        return mAsset.getAssetType();
    }

    @Override
    public void setRecordingState(RecordingState recordingState) {
        // The state is stored on the wrapped asset, not in this element.
        mAsset.setRecordingState(recordingState);
    }

    public RecordingState getRecordingState() {
        return mAsset.getRecordingState();
    }

    public Asset getAsset() {
        return mAsset;
    }

    public int getPlaybackPosition() {
        return mPlaybackPosition;
    }

    public int getRuntimeInSeconds() {
        return mRuntimeInSeconds;
    }
}
