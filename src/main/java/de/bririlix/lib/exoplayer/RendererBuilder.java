/*
 * Contract for the stream renderer builders, with ContentType naming the stream kinds they cover.
 */
package de.bririlix.lib.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;

/**
 * Builds the video and audio renderers of a stream for VideoPlayerFragment, by its content type, and hands them to
 * the callback.
 */
public interface RendererBuilder {

    /** Parcelled by ordinal (VideoData): new types go at the end. */
    enum ContentType {
        DASH, DASH_WIDEVINE, SMOOTH, MP4, HLS
    }

    /**
     * Every builder here calls onRenderersBuilt before returning and never calls
     * onRendererBuildFailed.
     */
    void buildRenderers(RendererBuilderCallback callback, MediaCodecVideoTrackRenderer.EventListener videoListener, Handler handler);
}
