/*
 * Describes optional credit, publisher and source fields of a video as a serializable value; every
 * field defaults to null.
 */
package app.tracking2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.video.VideoUserMetadataData")
data class VideoUserMetadataData(
    val credit: String? = null,
    val publisherId: String? = null,
    val sourceCms: String? = null,
    val videoCreatorJobId: String? = null,
)
