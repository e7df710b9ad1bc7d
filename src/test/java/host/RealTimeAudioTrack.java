// Stand-in for the device's audio output in the host's run: Robolectric's AudioTrack counts every
// frame written as played at once, so a content's whole sound "plays" in the instant it is written
// and the player may end before it has reported itself ready or playing. This one plays the written
// frames at the track's sample rate on Robolectric's clock (the one the main looper's idling
// advances), from start to pause, so a content takes its duration to play.
package host;

import android.media.AudioTrack;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    /**
     * The real track, read for its sample rate.
     */
    @RealObject private AudioTrack track;
    /** Frames played before the last start. */
    private long playedFrames;
    /** Clock time of the last start, or -1 while paused. */
    private long startedAt = -1;

    @Implementation
    protected void native_start() {
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        // Must be read before startedAt is cleared, because the head position adds the time since
        // the last start; clearing first would lose the frames of this run.
        playedFrames = getPlaybackHeadPosition();
        startedAt = -1;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        // Written frames are dropped by a flush, so the count restarts; a playing track also
        // restarts its clock, or time spent before the flush would count again.
        playedFrames = 0;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        // Frames due since the start: at 44100 Hz, 500 ms gives 500 * 44100 / 1000 = 22050.
        long playing = startedAt < 0 ? 0 : (SystemClock.uptimeMillis() - startedAt) * track.getSampleRate() / 1000;
        // The head never passes what was written, so a track with 10000 frames written stops at
        // 10000 however long it plays.
        return (int) Math.min(super.getPlaybackHeadPosition(), playedFrames + playing);
    }
}
