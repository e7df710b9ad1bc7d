/*
 * Maps broadcasts and channels to a logo resource id through the shared string-id mapping, so each
 * lookup currently yields 0.
 */
@file:JvmName("BroadcastChannelExtensions")

package de.bririlix.data

import de.bririlix.lib.data.DOBroadcastEntity
import de.bririlix.lib.data.DOChannel

fun DOBroadcastEntity.getLogoResource(): Int {
    return broadcasterId.mapBroadcastIdToResourceInt()
}

fun DOChannel.getLogoResource(): Int {
    return id.mapBroadcastIdToResourceInt()
}

/**
 * Always returns 0; no broadcaster logo is mapped.
 */
fun String?.mapBroadcastIdToResourceInt(): Int {
    return 0
}
