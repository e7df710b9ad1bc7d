// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): a playback error, here a stream that could not be read.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
