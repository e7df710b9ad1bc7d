// Stand-in for ExoPlayer 1 (not served, see ExoPlayer): the player. Its listeners and messages go through a handler
// on the thread that made it; a released player tells nothing more.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays no media: the position is an uptime clock and the end is a timed callback, where ExoPlayer
 * 1's player decodes on a playback thread of its own.
 */
final class StandInPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private final Runnable end = () -> setState(STATE_ENDED);
    private TrackRenderer[] renderers = {};
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long durationMs = -1;
    /** The clock's time when it started to play, or -1 while it doesn't play. */
    private long playingSince = -1;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        setState(STATE_PREPARING);
        Set<SampleSource> sources = new LinkedHashSet<>();
        for (TrackRenderer renderer : renderers) {
            sources.add(renderer.source);
        }
        new Thread(() -> {
            try {
                long duration = -1;
                for (SampleSource source : sources) {
                    source.prepare();
                    duration = Math.max(duration, source.getDurationMs());
                }
                final long known = duration;
                handler.post(() -> {
                    if (this.renderers == renderers) {
                        durationMs = known;
                        // Goes from preparing straight to ready, where ExoPlayer 1 passes through
                        // STATE_BUFFERING first.
                        setState(STATE_READY);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (this.renderers == renderers) {
                        state = STATE_IDLE;
                        update();
                        for (Listener listener : new ArrayList<>(listeners)) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        }, "StandInPlayer").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            update();
            tell();
            handler.post(() -> {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.onPlayWhenReadyCommitted();
                }
            });
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = durationMs >= 0 ? Math.min(positionMs, durationMs) : positionMs;
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            playingSince = -1;
            update();
        }
    }

    @Override
    public void stop() {
        setState(STATE_IDLE);
        renderers = new TrackRenderer[0];
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // Runs on the creating thread here; ExoPlayer 1 delivers messages on its playback thread.
        handler.post(() -> target.handleMessage(messageType, message));
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // Runs at once on the caller's thread, where ExoPlayer 1 hands it to the playback thread
        // and waits.
        target.handleMessage(messageType, message);
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs + (playingSince >= 0 ? SystemClock.uptimeMillis() - playingSince : 0);
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        // All or nothing here; ExoPlayer 1 computes it from the buffered position.
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    private void setState(int state) {
        this.state = state;
        update();
        tell();
    }

    private void tell() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        handler.post(() -> {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    /** Starts or stops the clock as it now plays or not, and the end of the stream with it. */
    private void update() {
        boolean playing = state == STATE_READY && playWhenReady;
        if (playingSince >= 0 && !playing) {
            positionMs = getCurrentPosition();
        }
        handler.removeCallbacks(end);
        if (playing) {
            if (playingSince < 0) {
                playingSince = SystemClock.uptimeMillis();
            }
            if (durationMs >= 0) {
                handler.postDelayed(end, Math.max(0, durationMs - getCurrentPosition()));
            }
        } else {
            playingSince = -1;
        }
        for (TrackRenderer renderer : renderers) {
            renderer.setPlaying(playing);
        }
    }
}
