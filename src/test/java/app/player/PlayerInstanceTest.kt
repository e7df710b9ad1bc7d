/*
 * Runs PlayerInstance end to end under Robolectric with media3's player, served by mediaApi. Each
 * test gets a session from the Koin-registered PlayerSessionManager, configures it and waits for
 * setup to finish. Every event from the host's eventFlow is appended to one shared list. Tests
 * then dispatch PlaybackCommands and wait, through waitFor with a label and a condition, for the
 * event or the change in the data, UI or playback state that each command should bring about.
 */
package app.player

import android.app.Application
import app.ads.PlayerConfig
import app.ads.PlayerSessionManager
import app.config.Environment
import app.di.KoinSetup
import app.playback.PlaybackCommand
import app.playback.PlayerEvent
import app.player.state.PlayerInfo
import host.RealTimeAudioTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The player instance against the media API stand-in, with media3's real player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealTimeAudioTrack::class])
class PlayerInstanceTest {
    /**
     * Shared by every collector started in configured; events accumulate over the whole test and
     * are never cleared.
     */
    private val events = mutableListOf<PlayerEvent>()

    private val server = mediaApi

    /**
     * Sets the Robolectric application as Koin's context before each test.
     */
    @Before
    fun setAppContext() = KoinSetup.setAppContext(RuntimeEnvironment.getApplication())

    /**
     * playerId names the session, so each test passes its own id and gets its own instance.
     */
    private fun configured(playerId: String, contentId: String? = null, embedId: String = "embed-demo"): PlayerInstance {
        val instance = KoinSetup.getKoin().koin.get<PlayerSessionManager>().getOrCreateSession(playerId)
        // Collection starts before configure, so the setup events are caught.
        CoroutineScope(Dispatchers.Main).launch { instance.getMediaPlayerHost().eventFlow.collect { events.add(it) } }
        instance.configure(PlayerConfig("license-demo", embedId, null, contentId, null, null, null, Environment.STAGING))
        waitFor("setup") { PlayerEvent.OnPlaybackFailed in events || events.any { it is PlayerEvent.OnError } }
        return instance
    }

    /**
     * Each content is either a bare id or loaded data, and the id is taken from whichever it is;
     * any other kind fails the cast.
     */
    private fun PlayerInstance.contentIds() = getPlayerState().dataState.value.contents.map {
        (it as? PlayerInfo.Id)?.contentId ?: (it as PlayerInfo.DataInfo).data.contentId
    }

    private fun PlayerInstance.run(command: PlaybackCommand, until: String, condition: () -> Boolean) {
        dispatchCommand(command)
        waitFor(until, condition)
    }

    @Test
    fun setupLoadsTheTemplatesMixAndStartContentPlaysTheFirstContent() {
        val instance = configured("play")
        // Without an initial content, the mix keeps the order a, b, c.
        assertEquals(listOf("content-a", "content-b", "content-c"), instance.contentIds())
        instance.run(PlaybackCommand.StartContent(), "content start and progress") {
            PlayerEvent.OnPlaybackStarted in events && PlayerEvent.OnReady in events && events.any { it is PlayerEvent.OnTimeUpdate }
        }
        // The first item plays the server's tone.wav.
        assertEquals("${server.baseUrl}/media/tone.wav", instance.getMainPlayer()!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Near the end, the UI offers content-b as the next video.
        waitFor("end card with the next content") { instance.getPlayerState().uiState.value.nextVideo?.data?.contentId == "content-b" }
        assertTrue(server.trackingPings.isNotEmpty())
    }

    @Test
    fun initialContentComesFirstAndNextPreviousWalkTheMix() {
        val instance = configured("order", contentId = "content-b")
        // The initial content moves to the front, and the rest keep their order.
        assertEquals(listOf("content-b", "content-a", "content-c"), instance.contentIds())
        val data = { instance.getPlayerState().dataState.value }
        instance.run(PlaybackCommand.StartContent(), "first") { data().currentContentIndex == 0 }
        instance.run(PlaybackCommand.StartNextContent(), "second") { data().currentContentIndex == 1 }
        // Next after index 2, the last of three, wraps around to 0.
        instance.run(PlaybackCommand.StartNextContent(afterIndex = 2), "wrap") { data().currentContentIndex == 0 }
        // Previous at index 0 leaves the index there, so the wait is on the sequence number
        // reaching 3 instead.
        instance.run(PlaybackCommand.StartPreviousContent(), "stay first") { data().contentSequenceNumber == 3 }
        assertEquals(0, data().currentContentIndex)
        assertEquals("content-b", data().currentContent!!.data.contentId)
    }

    @Test
    fun commandsDoWhatTheUiNamesThem() {
        val instance = configured("commands")
        val ui = { instance.getPlayerState().uiState.value }
        // Each wait pairs the UI change with an event in the shared list; the list only grows, so
        // an event seen once also satisfies later waits.
        instance.run(PlaybackCommand.EnterFullscreen, "fullscreen") { ui().isFullscreen && PlayerEvent.OnStart in events }
        // Fullscreen leaves keepAlive set.
        assertTrue(instance.keepAlive)
        instance.run(PlaybackCommand.ExitFullscreen, "inline") { !ui().isFullscreen && PlayerEvent.OnMute in events }
        instance.run(PlaybackCommand.ShowUi, "controls shown") { ui().isUiVisible && PlayerEvent.OnPrevious in events }
        instance.run(PlaybackCommand.HideUi, "controls hidden") { !ui().isUiVisible && PlayerEvent.OnFullscreen in events }
        instance.run(PlaybackCommand.Play, "playing") { PlayerEvent.OnPlaybackStarted in events }
        instance.run(PlaybackCommand.Mute, "muted") { instance.getPlayerState().playbackState.value.isMuted }
        instance.run(PlaybackCommand.Unmute, "unmuted") { !instance.getPlayerState().playbackState.value.isMuted }
        // Pause is read from the media3 player, whose playWhenReady turns false.
        instance.run(PlaybackCommand.Pause, "paused") { !instance.getMainPlayer()!!.playWhenReady }
    }

    @Test
    fun aMissingEmbedIsReportedAndLeavesNoContents() {
        val instance = configured("missing", embedId = "no-such-embed")
        // An unknown embed id gives an OnError with code 404 and no contents.
        assertEquals(404, (events.first { it is PlayerEvent.OnError } as PlayerEvent.OnError).error.code)
        assertEquals(emptyList<String>(), instance.contentIds())
    }
}
