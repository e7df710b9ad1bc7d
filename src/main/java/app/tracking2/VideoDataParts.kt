package app.tracking2

import kotlinx.serialization.Serializable

/** The content endpoint's answer. */
@Serializable
data class ContentInfo(val data: VideoData)

/** One entry of a mix. */
@Serializable
data class TrackedItem(val id: String)

/** A custom poster image. */
@Serializable
data class PosterImage(val url: String, val width: Int = 0, val height: Int = 0)

/** A poster rendition; the highest rank is the best. */
@Serializable
data class CaptionTrack(val url: String, val rank: Int = 0)

/** A subtitle track (WebVTT). */
@Serializable
data class PipBuilder(val url: String, val language: String)

/** A thumbnail rendition. */
@Serializable
data class PlayerBuilder(val url: String, val width: Int = 0, val height: Int = 0)

/** The content's publisher. */
@Serializable
data class PublisherInfo(val name: String? = null, val linkUrl: String? = null)
