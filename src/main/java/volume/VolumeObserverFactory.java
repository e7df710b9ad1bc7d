/*
 * Creates a VolumeObserver from the same four arguments, giving callers an overridable creation
 * point instead of the constructor.
 */
package volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {
    public VolumeObserver create(Handler handler,
                          Context context,
                          VolumeRatioCalculator ratioCalculator,
                          VolumeListener listener) {
        return new VolumeObserver(
                handler,
                context,
                ratioCalculator,
                listener
        );
    }
}
