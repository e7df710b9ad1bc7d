/*
 * Describes one video rendition as a serializable value under a fixed serial name.
 */
package app.tracking2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires src, type, name and status; numeric fields default to zero when absent.
 */
@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.video.VideoVideoRenditionData")
data class VideoVideoRenditionData(
    val src: String,
    val type: String,
    val version: Int = 0,
    val duration: Double = 0.0,
    val size: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val name: String,
    val status: String
)
