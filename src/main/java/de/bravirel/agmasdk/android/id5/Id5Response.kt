/*
 * Holds the JSON reply decoded by Gson, with snake_case keys such as created_at mapped onto
 * camelCase properties through @SerializedName.
 */
package de.bravirel.agmasdk.android.id5

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson decodes untyped JSON in privacy and the ext values as maps, lists, strings, booleans or
 * Double numbers, so readers must cast them.
 */
@Keep
internal data class Id5Response(
    val signature: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("original_uid")
    val originalUid: String,
    @SerializedName("universal_uid")
    val universalUid: String,
    val privacy: Any?,
    val ext: Map<String, Any>?
)
