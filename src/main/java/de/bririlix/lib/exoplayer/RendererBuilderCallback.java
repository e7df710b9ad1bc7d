/*
 * Receives a builder's result: either the two renderers or the exception that stopped the build.
 */
package de.bririlix.lib.exoplayer;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/** What a RendererBuilder built, or why it could not. */
public interface RendererBuilderCallback {

    /**
     * bandwidthMeter may be null; every builder here passes null.
     */
    void onRenderersBuilt(MediaCodecVideoTrackRenderer videoRenderer, MediaCodecAudioTrackRenderer audioRenderer,
                          BandwidthMeter bandwidthMeter);

    void onRendererBuildFailed(Exception e);
}
