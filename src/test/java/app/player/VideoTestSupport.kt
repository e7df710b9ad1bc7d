package app.player

import android.os.Looper
import app.network.ApiClient
import java.io.File
import java.util.concurrent.TimeUnit
import mediaapi.MediaApiServer
import org.robolectric.Shadows.shadowOf

/** One media API stand-in for all video tests, since the player caches fetched content with its URLs. */
val mediaApi: MediaApiServer by lazy {
    MediaApiServer(File("stubs/mediaapi/data")).start().also { System.setProperty(ApiClient.API_URL_PROPERTY, it.baseUrl) }
}

/** Runs the main looper until [condition] holds; fetches and the player's thread run meanwhile. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}
