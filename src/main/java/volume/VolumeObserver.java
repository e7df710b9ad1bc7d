/*
 * Watches for content changes and turns each one into a music-stream volume ratio. It tells the
 * listener only when that ratio differs from the last one reported. onChange reads the current and
 * maximum volume from AudioManager, converts them through the ratio calculator, then stores the
 * new value and notifies.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public final class VolumeObserver extends ContentObserver {
    public final Context context;
    public final AudioManager audioManager;
    public final VolumeRatioCalculator ratioCalculator;
    public final VolumeListener listener;

    /**
     * Starts at 0, so a first change that still yields a ratio of 0 is not reported.
     */
    public float lastVolume;

    public VolumeObserver(Handler handler,
                          Context context,
                          VolumeRatioCalculator ratioCalculator,
                          VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.ratioCalculator = ratioCalculator;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float volume = currentRatio();
        if (hasChanged(volume)) {
            // Must be stored before notifying, because notifyListener sends lastVolume rather than
            // the new value.
            lastVolume = volume;
            notifyListener();
        }
    }

    public final boolean hasChanged(float volume) {
        return volume != lastVolume;
    }

    public final void notifyListener() {
        listener.onVolumeChanged(lastVolume);
    }

    public final float currentRatio() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maximum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return ratioCalculator.ratio(current, maximum);
    }
}
