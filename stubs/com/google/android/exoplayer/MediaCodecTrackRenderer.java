// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): a renderer through a decoder, which the stand-in doesn't use.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {
    /**
     * The exception is empty in this stub, while the library's exception carries the decoder name
     * and diagnostic info.
     */
    public static class DecoderInitializationException extends Exception {
    }

    protected MediaCodecTrackRenderer(SampleSource source) {
        super(source);
    }
}
