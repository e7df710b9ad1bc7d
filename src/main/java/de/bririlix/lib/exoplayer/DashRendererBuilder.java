/*
 * Builder for DASH streams: it keeps the user agent, address and chunk listener from its
 * constructor and, through the base class's buildRenderers, turns them into a ChunkSampleSource on
 * each build.
 */
package de.bririlix.lib.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.ChunkSampleSource;

/** Renderers of a DASH stream, whose manifest is at the address; the manifest source names it. */
public class DashRendererBuilder extends ChunkRendererBuilder {
    private final String userAgent;
    private final Uri uri;
    private final ChunkSampleSource.EventListener listener;

    public DashRendererBuilder(Context context, String userAgent, Uri uri, ManifestSource manifestSource, ExoPlayer player,
                               ChunkSampleSource.EventListener listener) {
        this.userAgent = userAgent;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected SampleSource createSource(Handler handler) {
        // A new source is made on every call, bound to the handler that buildRenderers was given.
        return new ChunkSampleSource(uri, userAgent, handler, listener);
    }
}
