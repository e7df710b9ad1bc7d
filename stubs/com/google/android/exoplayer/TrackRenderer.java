// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): a renderer of one track of its sample source's stream.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** Whether the player plays, as it tells its renderers. */
    void setPlaying(boolean playing) {
    }
}
