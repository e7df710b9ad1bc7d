/*
 * Feeds real Robolectric activity starts and stops into ActivityLifecycleMonitor and checks
 * AppLifecycle's start and stop hooks. The app counts as in the foreground while any activity is
 * started. The first start runs onStart; only when the last started activity stops is the
 * Closeable that onStart returned closed, and then onStop runs.
 */
package lifecycle

import android.app.Activity
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Observable
import java.io.Closeable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleMonitorTest {

    @Test
    fun foregroundStartsAndBackgroundUndoesTheStartThenStops() {
        val calls = mutableListOf<String>()
        // Its configuration never emits, so only activity events drive the lifecycle here.
        val lifecycle = AppLifecycle(object : ConfigProvider {
            override fun configuration(): Observable<SdkConfiguration> = Observable.never()
        })
        lifecycle.setOnStart {
            calls += "start"
            Closeable { calls += "undo start" }
        }
        lifecycle.setOnStop { calls += "stop" }
        val watching = ActivityLifecycleMonitor(RuntimeEnvironment.getApplication(), lifecycle).monitor()
            .mergeWith(lifecycle.observe()).subscribe()

        val first = Robolectric.buildActivity(Activity::class.java).create().start()
        val second = Robolectric.buildActivity(Activity::class.java).create().start()
        first.stop()
        // The second activity is still started, so stopping the first runs nothing.
        assertEquals(listOf("start"), calls)
        second.stop()
        assertEquals(listOf("start", "undo start", "stop"), calls)

        watching.dispose()
        // After dispose, a new activity start no longer reaches the hooks.
        Robolectric.buildActivity(Activity::class.java).create().start()
        assertEquals(3, calls.size)
    }
}
