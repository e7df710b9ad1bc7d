/*
 * Shares one lazily started media API server among the video tests and gives them a polling
 * helper. Every read of mediaApi starts the server on first use, then sets the API URL system
 * property to the server's base URL and clears the default cookie handler. waitFor advances the
 * Robolectric main looper in 10 ms steps, with short sleeps between them, until its condition
 * holds.
 */
package app.player

import android.os.Looper
import app.network.ApiClient
import java.io.File
import java.net.CookieHandler
import java.util.concurrent.TimeUnit
import mediaapi.MediaApiServer
import org.robolectric.Shadows.shadowOf

private val server: MediaApiServer by lazy { MediaApiServer(File("stubs/mediaapi/data")).start() }

/**
 * One media API stand-in for the video tests of a Robolectric sandbox, since the player caches
 * fetched content with its URLs; each use points the player's setting at it, as another sandbox
 * (another test configuration) has a server of its own, and drops the process-wide cookie handler
 * that the TV guide's App of an earlier test in this JVM may have left (the host has none).
 */
val mediaApi: MediaApiServer
    get() = server.also {
        System.setProperty(ApiClient.API_URL_PROPERTY, it.baseUrl)
        CookieHandler.setDefault(null)
    }

/** Runs the main looper until [condition] holds; fetches and the player's thread run meanwhile. */
fun waitFor(what: String, condition: () -> Boolean) {
    // The deadline is fixed once, so a condition that never holds fails with the "timed out
    // waiting for" message after about 15 seconds.
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}
