/*
 * Starts MainActivity under Robolectric and sends getPlatformVersion through HostDriver.invoke on
 * the engine's Dart executor. The reply must be "Android " followed by the running release, which
 * shows the plugins are attached and answer.
 */
package host;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import io.flutter.embedding.engine.dart.DartExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsPluginsAttachedAndACallGetsItsReplyBack() {
        // setup() takes the activity through create, start and resume, so its engine and executor
        // exist before the call is sent.
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();

        assertEquals("Android " + Build.VERSION.RELEASE,
                HostDriver.invoke(dart, "com.outbrain.dev/sfwidget", "getPlatformVersion", null));
    }
}
