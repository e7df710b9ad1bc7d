/*
 * Builder for a single MP4 file. Unlike the chunk builders, it implements RendererBuilder
 * directly: it creates one ExtractorSampleSource from the address, the user agent and the given
 * extractor, and at once hands video and audio renderers over that source to the callback.
 */
package de.bririlix.lib.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

/** Renderers of an MP4 file: both tracks from one source that the extractor reads. */
public class Mp4RendererBuilder implements RendererBuilder {
    private final String userAgent;
    private final Uri uri;
    private final Mp4Extractor extractor;

    public Mp4RendererBuilder(Context context, String userAgent, Uri uri, Mp4Extractor extractor) {
        this.userAgent = userAgent;
        this.uri = uri;
        this.extractor = extractor;
    }

    @Override
    public void buildRenderers(RendererBuilderCallback callback, MediaCodecVideoTrackRenderer.EventListener videoListener, Handler handler) {
        // Every build of this builder uses the same extractor object; the handler goes to the
        // video renderer only, not to the source.
        SampleSource source = new ExtractorSampleSource(uri, userAgent, extractor);
        callback.onRenderersBuilt(new MediaCodecVideoTrackRenderer(source, handler, videoListener), new MediaCodecAudioTrackRenderer(source), null);
    }
}
