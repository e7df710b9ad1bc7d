/*
 * Drives the whole SDK under Robolectric against a local API server and checks the requests that
 * reach it. Each test gets a running SDK from startedSdk, acts through public calls, and then uses
 * await until the expected requests appear. await idles the main looper between 50 ms sleeps.
 * published parses every recorded POST /events body into its JSON events in arrival order, and
 * named and property pick out events and nested property values. After each test the SDK is closed
 * before the server stops.
 */
package app.tracking

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welredor.android.AdTracker
import com.welredor.android.EventProperties
import com.welredor.android.MediaTracker
import com.welredor.api.StandInApiServer
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's public calls beside the plugin's, each through its classes to the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class WelredorSdkTest {
    /**
     * The port is read back through port() whenever a URL is built, never fixed in the test.
     */
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Only startedSdk sets this, so stop() throws if a test never started the SDK.
     */
    private lateinit var sdk: WelredorSdk

    @After
    fun stop() {
        sdk.close()
        server.stop()
    }

    private fun startedSdk(): WelredorSdk {
        Robolectric.buildActivity(Activity::class.java).setup()
        val url = "http://127.0.0.1:${server.port()}/"
        // The same local URL is passed for both URL arguments, so every call the SDK makes lands
        // on this server.
        sdk = WelredorSdk(app, WORKSPACE, API_KEY, emptyList(), null, false, null, url, url)
        // A non-null user id is taken as the sign that startup has finished.
        await("the SDK running") { sdk.userId() != null }
        return sdk
    }

    /** Room refuses the main thread. */
    private fun <T> onIo(read: () -> T): T = runBlocking(Dispatchers.IO) { read() }

    private fun await(what: String, condition: () -> Boolean) {
        // 400 rounds of at least 50 ms give roughly 20 seconds. The check after the loop turns a
        // timeout into an assertion failure that carries the description.
        for (i in 0 until 400) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, condition())
    }

    /** The events that the API was sent, in order. */
    private fun published(): List<JsonObject> = server.received().filter { it.startsWith("POST /events ") }
        .flatMap { request -> JsonParser.parseString(request.substring(request.indexOf('['))).asJsonArray.map { it.asJsonObject } }

    private fun named(vararg names: String) = published().filter { it["name"].asString in names }

    /**
     * Walks nested objects under "properties": property("client", "title") reads
     * properties.client.title, and a single key reads a top-level property.
     */
    private fun JsonObject.property(vararg path: String): String =
        path.dropLast(1).fold(getAsJsonObject("properties")) { json, key -> json.getAsJsonObject(key) }[path.last()].asString

    @Test
    fun createVideoTrackerSendsTheVideosViewItsEventsThenEngagementAndCompletionOnItsPage() {
        val sdk = startedSdk()
        // 90_000 arrives as "90.0" in the view event, so the duration is given in milliseconds and
        // sent in seconds.
        val video = sdk.createVideoTracker(90_000, EventProperties.from("channel" to "sport"), "Match", Uri.parse("https://news.example.org/v/1"), null)
        video.track("VideoPlay", EventProperties.from("at" to "0"))
        video.stop()

        // The test waits only for the last expected event; the order check below then covers all
        // four.
        await("the video's events") { named("VideoCompletion").isNotEmpty() }
        val events = named("Videoview", "VideoPlay", "VideoEngagement", "VideoCompletion")
        assertEquals(listOf("Videoview", "VideoPlay", "VideoEngagement", "VideoCompletion"), events.map { it["name"].asString })
        val view = events[0]
        assertEquals(listOf("sport", "90.0", "Match", "https://news.example.org/v/1"),
            listOf(view.property("channel"), view.property("duration"), view.property("client", "title"), view.property("client", "url")))
        assertTrue(view.toString(), view.getAsJsonObject("properties").has("local_time"))
        // Engaged time is checked on the completion event only, and only for its presence.
        assertTrue(events[3].toString(), events[3].getAsJsonObject("properties").has("engaged_time"))
    }

    @Test
    fun adTrackerSendsTheAdsViewThenAtItsEndEngagementAndCompletionAndTrackAdTargetingItsTargeting() {
        val sdk = startedSdk()
        val ad = sdk.adTracker(
            15_000,
            AdTracker.AdProperties.Builder().setTitle("Spot").setCampaignId("c-1").build(),
            MediaTracker.PageProperties("Match", Uri.parse("https://news.example.org/v/1"), null),
            EventProperties.from("slot" to "pre"),
        )
        ad.track()
        sdk.trackAdTargeting("ad-1", 1, "gam", "cr-1", null, 15, "/123/sport", listOf("1001"))

        // The wait needs both the targeting event and the ad's completion, because the two calls
        // publish independently.
        await("the ad's events") { named("AdTargeting").isNotEmpty() && named("VideoAdCompletion").isNotEmpty() }
        val events = named("VideoAdView", "VideoAdEngagement", "VideoAdCompletion")
        assertEquals(listOf("VideoAdView", "VideoAdEngagement", "VideoAdCompletion"), events.map { it["name"].asString })
        val view = events[0]
        // The ad's 15_000 ms duration likewise arrives as "15.0".
        assertEquals(listOf("pre", "Spot", "c-1", "15.0", "Match"),
            listOf(view.property("slot"), view.property("title"), view.property("campaign_id"), view.property("duration"), view.property("client", "title")))
        val targeting = named("AdTargeting").single()
        assertEquals(listOf("ad-1", "gam", "/123/sport"), listOf(targeting.property("ad_id"), targeting.property("ad_system"), targeting.property("ad_unit")))
        // targeting is compared as JSON text, so it must be sent as an array of strings.
        assertEquals("[\"1001\"]", targeting.getAsJsonObject("properties")["targeting"].toString())
    }

    @Test
    fun identifyWithExpirySendsTheIdentityUnderTheDefaultTag() {
        val sdk = startedSdk()
        // The expiry is one day ahead, and the priority 3 is expected back on the alias under the
        // tag "default".
        sdk.identifyWithExpiry("reader-9", 3, Date(System.currentTimeMillis() + 86_400_000))

        await("the identity sent") { server.received().any { it.startsWith("POST /identify ") && it.contains("reader-9") } }
        val sent = server.received().last { it.startsWith("POST /identify ") }
        // The identify body is a JSON object, cut from its first '{', and must hold exactly one
        // alias.
        val alias = JsonParser.parseString(sent.substring(sent.indexOf('{'))).asJsonObject["aliases"].asJsonArray.single().asJsonObject
        assertEquals(listOf("default", "reader-9", "3"), listOf(alias["tag"].asString, alias["id"].asString, alias["priority"].asString))
    }

    @Test
    fun setUrlTitleAndReferrerGiveTheLaterEventsTheirPage() {
        val sdk = startedSdk()
        sdk.setUrl(Uri.parse("https://news.example.org/sport/1"))
        sdk.setTitle("Final")
        sdk.setReferrer(Uri.parse("https://search.example.com/"))
        // The setters wait for the running components; an event takes the page it finds when tracked.
        await("the page set") { sdk.clientContextProvider.clientInfo().referrer != null }
        sdk.eventTracker().track("ArticleRead", EventProperties.from("section" to "sport"))

        await("the event published") { named("ArticleRead").isNotEmpty() }
        val event = named("ArticleRead").single()
        assertEquals(listOf("https://news.example.org/sport/1", "Final", "https://search.example.com/"),
            listOf(event.property("client", "url"), event.property("client", "title"), event.property("client", "referrer")))
    }

    @Test
    fun targetingStringGivesTheUsersSegmentIdsAndTheActivationsJoinTheClassificationModelsCohorts() {
        val sdk = startedSdk()
        // Before any event the user has no segments, so the targeting string is empty.
        assertEquals("", sdk.targetingString())
        sdk.eventTracker().track("ArticleRead", EventProperties.from("section" to "sport"))

        // Segment ids are joined by commas, with no spaces.
        await("the segments' targeting") { sdk.targetingString() == "1001,1002,1003" }
        // The configuration's dfp reactions (1001, 1003) and the models' GAM activations, among the
        // user's segments and the models' cohorts (clm-sport, clm-regular).
        await("the activations") { sdk.activations()["dfp"]?.toSet() == setOf("1001", "1003", "clm-sport") }
        // activationIds gives numbers only and keeps the appnexus_adserver key even when it is
        // empty.
        assertEquals(mapOf("dfp" to listOf(1001, 1003), "appnexus_adserver" to emptyList<Int>()), sdk.activationIds())
    }

    @Test
    fun aTriggerFiresWithItsQuerysResultAndAgainWhenItChanges() {
        val sdk = startedSdk()
        val results = CopyOnWriteArrayList<Boolean>()
        val trigger = sdk.triggersProvider().trigger("1001") { results += it }
        // The first result, false, arrives for the current state before any event is tracked.
        await("the query's result") { results == listOf(false) }

        sdk.eventTracker().track("ArticleRead", EventProperties.from("section" to "news"))
        sdk.eventTracker().track("ArticleRead", EventProperties.from("section" to "sport"))
        // The news read leaves the result false and adds no entry; only the sport read turns the
        // result true.
        await("the query's new result") { results == listOf(false, true) }
        trigger.close()
    }

    @Test
    fun clearPersistentDataEmptiesTheStoredConfigurationTheRepositoryAndTheDatabase() {
        val sdk = startedSdk()
        sdk.identify("reader-1")
        sdk.eventTracker().track("ArticleRead", EventProperties.from("section" to "sport"))
        // The test waits for a stored row as well as the publish, so the database checks below see
        // the write.
        await("the event published") { named("ArticleRead").isNotEmpty() && onIo { sdk.database.eventDao().getCount() } > 0 }
        val prefs = app.getSharedPreferences("welredor-$WORKSPACE", Context.MODE_PRIVATE)
        // The configuration and user id live in the preferences file named after the workspace.
        assertTrue(prefs.all.keys.toString(), prefs.contains("configuration") && prefs.contains("userId"))
        // identify stored exactly one alias.
        assertEquals(1, onIo { sdk.database.aliasDao().observeAll().blockingFirst() as List<*> }.size)

        // Closed first, so that no running part stores anything again (the next start would).
        sdk.close()
        Thread.sleep(500)
        assertTrue(runBlocking { sdk.clearPersistentData() }.isSuccess)
        assertTrue(prefs.all.keys.toString(), prefs.all.isEmpty())
        assertEquals(0, onIo { sdk.database.eventDao().getCount() })
        // The alias table must be empty as well as the events, which shows that clearing covers
        // every table checked here.
        assertEquals(emptyList<Any>(), onIo { sdk.database.aliasDao().observeAll().blockingFirst() })
    }

    @Test
    fun eventsTrackedAfterTheAppHasBeenInTheBackgroundAreStillPublished() {
        val sdk = startedSdk()
        sdk.eventTracker().track("ArticleRead", EventProperties.from("section" to "sport"))
        await("the event published") { named("ArticleRead").isNotEmpty() }

        // The user opens a screen, leaves the app with it and comes back to it.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        screen.pause().stop()
        screen.start().resume()
        sdk.eventTracker().track("ArticleShared", EventProperties.from("section" to "sport"))
        // The event tracked after the return must still reach the API.
        await("the event after the background published") { named("ArticleShared").isNotEmpty() }
    }

    private companion object {
        /**
         * The workspace id also names the preferences file that the data-clearing test inspects.
         */
        const val WORKSPACE = "3c1f2e4d-5a6b-4c7d-8e9f-0a1b2c3d4e5f"
        const val API_KEY = "9e8d7c6b-5a4f-4e3d-8c2b-1a0f9e8d7c6b"
    }
}
