/*
 * Finds the items before and after the given one in a live list, as a Maybe of a pair. The item's
 * index is found by broadcaster id among live EPG rows or by asset id among recording rows,
 * depending on the flag, and the neighbours are then picked from that index.
 */
package de.bririlix.tasks.local

import android.content.Context

import de.bririlix.data.DataManager
import de.bririlix.data.live.EPGLiveItemLiveAdapterItem
import de.bririlix.data.live.LiveAdapterItem
import de.bririlix.data.live.RecordingLiveAdapterItem
import de.bririlix.lib.account.AccountManager
import de.bririlix.lib.data.EPGPlayerMediaItem

import io.reactivex.Maybe

object FindZappingItems {
	@JvmStatic
	fun getZappingItemsObservable(
			context: Context,
			item: EPGPlayerMediaItem,
			list: List<LiveAdapterItem>,
			filterLiveTvPermissions: Boolean
	) : Maybe<Pair<EPGPlayerMediaItem?, EPGPlayerMediaItem?>> {
		// Without a current account or its permissions, control falls through to the empty Maybe
		// below.
		AccountManager.getCurrentAccount()?.getAccountPermissions()?.let { accountPermissions ->

			val dataManager = DataManager.getInstance(context)

			return Maybe.just(item).map { playerMediaItem ->
				list.let { l ->
					l.forEachIndexed { index, liveAdapterItem ->
						when {

							filterLiveTvPermissions -> {
								if ((liveAdapterItem as? EPGLiveItemLiveAdapterItem)?.epgLiveItem?.liveItem?.broadcasterId == playerMediaItem.broadcasterId) {
									// Exits the map lambda with the first matching index; if
									// nothing matches, the lambda yields -1 and both neighbours
									// stay null.
									return@map index
								}
							}

							else -> {
								if ((liveAdapterItem as? RecordingLiveAdapterItem)?.asset?.assetId == playerMediaItem.assetId) {
									return@map index
								}
							}
						}
					}
				}

				-1
			}.map { index ->
				var previousItem: EPGPlayerMediaItem? = null
				var nextItem: EPGPlayerMediaItem? = null

				if (index >= 0) {
					if (filterLiveTvPermissions) {
						// Takes the nearest live EPG row on each side whose channel is live TV and
						// allowed for the account; channels missing from the map count as not
						// allowed.
						dataManager.channelsById.let { channelsById ->
							previousItem = list.subList(0, index).mapNotNull { (it as? EPGLiveItemLiveAdapterItem)?.epgLiveItem?.liveItem }.findLast { book ->
								channelsById[book.broadcasterId]?.let{channel ->
									channel.isLiveTv && channel.isAllowedForAccountPermissions(accountPermissions)
								} ?: false
							}

							nextItem = list.subList(index + 1, list.size).mapNotNull { (it as? EPGLiveItemLiveAdapterItem)?.epgLiveItem?.liveItem }.find { book ->
								channelsById[book.broadcasterId]?.let{channel ->
									channel.isLiveTv && channel.isAllowedForAccountPermissions(accountPermissions)
								} ?: false
							}
						}
					} else {
						// Only direct neighbours count: in [recording A, headline, recording B]
						// with A playing, both neighbours stay null.
						previousItem = (list.getOrNull(index - 1) as? RecordingLiveAdapterItem)?.asset
						nextItem = (list.getOrNull(index + 1) as? RecordingLiveAdapterItem)?.asset
					}
				}

				Pair(previousItem, nextItem)
			}
		}
		return Maybe.empty()
	}
}
