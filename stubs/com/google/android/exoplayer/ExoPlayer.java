// Stand-in for ExoPlayer 1 (com.google.android.exoplayer r1; only the ExoPlayer 2 API is served). A media player is a
// renderer and is not rebuilt: this one decodes nothing. It reads each renderer's stream (see SampleSource), then
// plays along the clock from the position sought to the stream's duration, as the states READY and ENDED tell its
// listeners; the video renderer reports its picture drawn once the player plays onto a surface (see
// MediaCodecVideoTrackRenderer). Only the members the app's player fragment calls.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /** Told on the thread that made the player. */
    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** What a message can be sent to: a renderer. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            // The rendererCount argument is ignored in this stub, while the library builds its
            // player for that number of renderers.
            return new StandInPlayer();
        }
    }

    void addListener(Listener listener);

    /** Reads the renderers' streams: PREPARING, then READY, or an error. */
    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    long getCurrentPosition();

    /** In milliseconds, or -1 while unknown. */
    long getDuration();

    int getBufferedPercentage();
}
