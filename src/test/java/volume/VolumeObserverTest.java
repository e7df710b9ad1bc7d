/*
 * Checks that the observer built by VolumeObserverFactory reports the music stream's volume as a
 * fraction of its maximum, and only when that fraction changes. The test sets the stream volume
 * through AudioManager, calls onChange by hand and collects each report in a list.
 */
package volume;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {

    @Test
    public void notifiesTheMusicVolumeRatioOnlyWhenItChanges() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<Float> heard = new ArrayList<>();
        // The listener is heard::add, so each report is appended in order.
        VolumeObserver observer = new VolumeObserverFactory().create(
                new Handler(Looper.getMainLooper()), context, new VolumeRatioCalculator(), heard::add);

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half of the maximum, rounded down by integer division.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        observer.onChange(false);
        // The volume is unchanged, so this call makes no second report.
        observer.onChange(false);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        observer.onChange(false);

        // Worked example: with a maximum of 15, the first report is 7/15, about 0.467, and the
        // second is 0.
        assertEquals(List.of((float) (max / 2) / max, 0f), heard);
    }
}
