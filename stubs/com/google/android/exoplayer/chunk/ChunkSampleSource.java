// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the source of a stream in chunks (DASH, Smooth Streaming). It
// reads the stream's manifest at the address and tells its listener when that fails.
package com.google.android.exoplayer.chunk;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

public class ChunkSampleSource extends SampleSource {
    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                             long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    private final Handler eventHandler;
    private final EventListener eventListener;

    public ChunkSampleSource(Uri uri, String userAgent, Handler eventHandler, EventListener eventListener) {
        super(uri, userAgent);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    protected void loadFailed(IOException e) {
        // Only load errors reach the listener, always as source 0; ExoPlayer's source also reports
        // each load's start and end, under its own id.
        eventHandler.post(() -> eventListener.onLoadError(0, e));
    }
}
