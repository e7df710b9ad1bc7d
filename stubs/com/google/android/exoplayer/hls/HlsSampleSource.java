// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the source of an HLS stream, read as its playlist like a
// chunked stream's manifest.
package com.google.android.exoplayer.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.chunk.ChunkSampleSource;

/**
 * Extends the chunk source here; ExoPlayer's HLS source is a final class of its own.
 */
public class HlsSampleSource extends ChunkSampleSource {
    public interface EventListener extends ChunkSampleSource.EventListener {
    }

    public HlsSampleSource(Uri uri, String userAgent, Handler eventHandler, EventListener eventListener) {
        super(uri, userAgent, eventHandler, eventListener);
    }
}
