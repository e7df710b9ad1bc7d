/*
 * Holds a list of tracked items, a result type, a shuffle flag and a shuffle chunk size; each has
 * a default, and serial names fix the encoded keys.
 */
package app.mix.data

import app.tracking2.TrackedItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.mix.MixData")
data class MixData(
  @SerialName("items") val items: List<TrackedItem> = emptyList(),
  @SerialName("resultType") val resultType: ResultType = ResultType.RESOLVED,
  @SerialName("shuffle") val shuffle: Boolean = false,
  @SerialName("shuffleChunkSize") val shuffleChunkSize: Int = 1,
)
