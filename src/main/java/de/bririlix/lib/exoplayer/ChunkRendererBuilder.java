/*
 * Shared base for the streaming builders: a subclass supplies one SampleSource for a handler, and
 * buildRenderers feeds that single source to both a video and an audio renderer.
 */
package de.bririlix.lib.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;

/** Renderers of a stream in chunks (DASH, Smooth Streaming, HLS): both tracks from the stream's one source. */
abstract class ChunkRendererBuilder implements RendererBuilder {

    protected abstract SampleSource createSource(Handler handler);

    @Override
    public void buildRenderers(RendererBuilderCallback callback, MediaCodecVideoTrackRenderer.EventListener videoListener, Handler handler) {
        SampleSource source = createSource(handler);
        // Both renderers read the same source; no bandwidth meter is passed, so the callback gets
        // null.
        callback.onRenderersBuilt(new MediaCodecVideoTrackRenderer(source, handler, videoListener), new MediaCodecAudioTrackRenderer(source), null);
    }
}
