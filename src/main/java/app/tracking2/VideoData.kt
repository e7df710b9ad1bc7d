/*
 * Describes one video item as a kotlinx.serialization data class. Only contentId, adsDisallowed
 * and videoRenditions have no defaults, so decoding needs them by default; every other field falls
 * back to null, an empty list or a new metadata object.
 */
package app.tracking2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type to the serializer.
 * publisherInfo is the only var, so it can be filled in after decoding.
 */
@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.video.VideoData")
data class VideoData(
    val contentId: String,
    val adsDisallowed: Boolean?,
    val videoRenditions: List<VideoVideoRenditionData>,
    // below nullable for Optional Fields
    val title: String? = null,
    val shortTitle: String? = null,
    val summary: String? = null,
    val duration: Double? = null,
    val poster: List<PosterImage>? = listOf(),
    val posterRenditions: List<CaptionTrack>? = listOf(),
    val posterType: String? = null,
    val mainImageCredit: String? = null,
    val thumbsRenditions: List<PlayerBuilder>? = listOf(),
    val subtitles: List<PipBuilder>? = listOf(),
    val date: String? = null,
    val publishStartDate: String? = null,
    val modifiedDate: String? = null,
    val vendorSpecificId: String? = null,
    val publisherId: String? = null,
    val userCategory: String? = null,
    val bf_jobId: String? = null,
    val userMetadata: VideoUserMetadataData? = VideoUserMetadataData(),
    val userTags: List<String>? = listOf(),
    var publisherInfo: PublisherInfo? = PublisherInfo(),
    val url: String? = null
){

}
