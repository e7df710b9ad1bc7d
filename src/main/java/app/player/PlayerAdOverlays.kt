/*
 * Exposes an attached overlay view through the media3 ad-view interface; setPlayer attaches it,
 * and before that call it reports an empty overlay list and a null ad view group.
 */
package app.player

import android.view.ViewGroup
import androidx.media3.common.AdOverlayInfo
import androidx.media3.common.AdViewProvider
import elrimex.overlay.AdOverlayView
import com.google.common.collect.ImmutableList

class PlayerAdOverlays : AdViewProvider {

    private var player: AdOverlayView? = null

    fun setPlayer(player: AdOverlayView) {
        this.player = player
    }

    override fun getAdOverlayInfos(): List<AdOverlayInfo> {
        return player?.friendlyObstructions ?: ImmutableList.of()
    }

    override fun getAdViewGroup(): ViewGroup? {
        return player?.adViewGroup
    }

}
