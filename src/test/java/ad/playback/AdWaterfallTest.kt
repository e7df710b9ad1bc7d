/*
 * Checks which ad tag the waterfall picks. The first two tests call getNextAdId and advanceAdState
 * directly on hand-built AdState values. The last test sets up real player sessions through Koin
 * and reads the tag on the ads player's current media item. Each session must finish setup,
 * meaning its contents are loaded, before StartContent is sent, and its media item must exist
 * before the tag is read.
 */
package ad.playback

import android.app.Application
import app.ads.PlayerConfig
import app.ads.PlayerSessionManager
import app.config.Environment
import app.di.KoinSetup
import app.playback.PlaybackCommand
import app.player.PlayerInstance
import app.player.mediaApi
import app.player.state.AdState
import app.player.state.PlaybackState
import app.player.waitFor
import host.RealTimeAudioTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import template.AdTagInfo

/** Which ad tag the waterfall gives the ads player, against the media API stand-in's ad units (embed-ads). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealTimeAudioTrack::class])
class AdWaterfallTest {
    /**
     * The Koin graph needs the Robolectric application before any session can be created.
     */
    @Before
    fun setAppContext() = KoinSetup.setAppContext(RuntimeEnvironment.getApplication())

    private fun started(playerId: String, contentId: String? = null, adsDisallowed: Boolean = false): PlayerInstance {
        // The value is thrown away; only evaluating mediaApi matters, so it exists before the
        // session asks it for data.
        mediaApi
        // Each call in the tests passes a different playerId, so no session is reused between
        // cases.
        val instance = KoinSetup.getKoin().koin.get<PlayerSessionManager>().getOrCreateSession(playerId)
        // adsDisallowed goes last, contentId fourth; the other optional slots stay null.
        instance.configure(PlayerConfig("license-rules", "embed-ads", null, contentId, null, null, null, Environment.STAGING, adsDisallowed))
        // Starting content before the contents list fills would leave nothing to play.
        waitFor("setup") { instance.getPlayerState().dataState.value.contents.isNotEmpty() }
        instance.dispatchCommand(PlaybackCommand.StartContent())
        // The ads player's media item appears only once content is prepared; adTag reads from it.
        waitFor("content prepared") { instance.getAdsPlayer()!!.currentMediaItem != null }
        return instance
    }

    /**
     * A missing player, item or local configuration throws, but a missing adsConfiguration gives
     * null, which the tests treat as "no tag".
     */
    private fun PlayerInstance.adTag() = getAdsPlayer()!!.currentMediaItem!!.localConfiguration!!.adsConfiguration?.adTagUri?.toString()

    @Test
    fun aMutedPlayerWalksTheMutedListAndAPlayerWithSoundTheSoundList() {
        // Muted and sound units are separate lists; PlaybackState.isMuted chooses which one is
        // walked.
        val ads = AdState(waterfallMutedUnits = listOf("muted-1", "muted-2"), waterfallSoundUnits = listOf("sound-1"))
        val muted = PlaybackState(isMuted = true)
        assertEquals("muted-1", getNextAdId(ads, muted))
        // currentAdWaterfallStep names the unit last tried, so the next call returns the one after
        // it.
        assertEquals("muted-2", getNextAdId(ads.copy(currentAdWaterfallStep = "muted-1"), muted))
        // After the last muted unit the result is null; the sound list is not used as a fallback.
        assertEquals(null, getNextAdId(ads.copy(currentAdWaterfallStep = "muted-2"), muted))
        // The same AdState with sound on starts at the head of the sound list.
        assertEquals("sound-1", getNextAdId(ads, PlaybackState(isMuted = false)))
    }

    @Test
    fun anExternalTagIsTriedBeforeTheUnitsTags() {
        val tags = listOf(AdTagInfo("tag-1", "INSTREAM", "p-1"), AdTagInfo("tag-2", "INSTREAM", "p-2"))
        // Starting with no current tag, the first step takes the external URL.
        val external = advanceAdState(AdState(externalAdTagUrl = "external", unitTags = tags))!!
        assertEquals("external", external.currentTagUrl)
        // The second step moves on to the first unit tag, so the external tag comes only once and
        // first.
        assertEquals("tag-1", advanceAdState(external)!!.currentTagUrl)
    }

    @Test
    fun adsDisallowedByTheViewOrByTheContentLeaveTheAdsPlayerWithoutATag() {
        assertEquals(null, started("disallowed-by-view", adsDisallowed = true).adTag())
        // content-c disallows ads itself.
        assertEquals(null, started("disallowed-by-content", contentId = "content-c").adTag())
        // content-a allows ads, so this session gets a tag.
        assertTrue(started("allowed", contentId = "content-a").adTag() != null)
    }
}
