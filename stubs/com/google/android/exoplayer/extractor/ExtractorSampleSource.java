// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the source of a file's stream, which its extractor reads.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;

public class ExtractorSampleSource extends SampleSource {
    private final Mp4Extractor extractor;

    /**
     * Takes one MP4 extractor, where ExoPlayer's takes a data source, allocator, buffer size and
     * extractors.
     */
    public ExtractorSampleSource(Uri uri, String userAgent, Mp4Extractor extractor) {
        super(uri, userAgent);
        this.extractor = extractor;
    }

    @Override
    protected void parse(byte[] stream) {
        extractor.read(stream);
    }

    @Override
    protected long getDurationMs() {
        return extractor.getDurationMs();
    }

    @Override
    protected int getWidth() {
        return extractor.getWidth();
    }

    @Override
    protected int getHeight() {
        return extractor.getHeight();
    }
}
