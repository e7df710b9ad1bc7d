// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the video renderer. It draws no frame; once the player plays
// and a surface is set, it tells its listener the picture's size (from the stream) and that it drew onto the surface.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public final CodecCounters codecCounters = new CodecCounters();
    private final Handler eventHandler;
    private final EventListener eventListener;
    private Surface surface;
    private boolean playing;
    private boolean drawn;

    public MediaCodecVideoTrackRenderer(SampleSource source, Handler eventHandler, EventListener eventListener) {
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
            drawn = false;
            draw();
        }
    }

    @Override
    void setPlaying(boolean playing) {
        this.playing = playing;
        draw();
    }

    private void draw() {
        final Surface target = surface;
        // The report fires once for each surface that is set, while the player plays, without any
        // frame being decoded; the library reports only after it renders a real frame.
        if (playing && target != null && !drawn) {
            drawn = true;
            eventHandler.post(() -> {
                // The size is reported with rotation 0 and ratio 1 in this stub, and dropped
                // frames, decoder events and crypto errors are never reported, unlike the library.
                eventListener.onVideoSizeChanged(source.getWidth(), source.getHeight(), 0, 1f);
                eventListener.onDrawnToSurface(target);
            });
        }
    }
}
