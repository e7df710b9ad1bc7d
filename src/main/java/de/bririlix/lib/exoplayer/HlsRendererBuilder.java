/*
 * Builder for HLS streams: it stores the user agent, playlist address and listener, and gives the
 * base class a fresh HlsSampleSource for each build.
 */
package de.bririlix.lib.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.hls.HlsSampleSource;

/** Renderers of an HLS stream, whose playlist is at the address. */
public class HlsRendererBuilder extends ChunkRendererBuilder {
    private final String userAgent;
    private final Uri uri;
    private final HlsSampleSource.EventListener listener;

    public HlsRendererBuilder(Context context, String userAgent, Uri uri, HlsSampleSource.EventListener listener) {
        this.userAgent = userAgent;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected SampleSource createSource(Handler handler) {
        // The handler comes from buildRenderers, so the source is tied to the caller's handler.
        return new HlsSampleSource(uri, userAgent, handler, listener);
    }
}
