/*
 * Turns a Gson-mapped text-analysis response into an AdTargeting value. Keywords and IAB
 * categories are kept only when their weight exceeds their type's threshold, then joined into
 * comma-separated strings. A missing sentiment becomes 0.0.
 */
package de.bririlix.data

import com.google.gson.annotations.SerializedName

import de.bririlix.ads.AdTargeting

data class HyscoreInfo(
    @SerializedName("status") val status: HyscoreStatus,
    @SerializedName("sentiment") val sentiment: Double?,
    @SerializedName("keywords") val keywords: List<HyscoreKeyword>?,
    @SerializedName("catIAB") val iabCategories: List<IabCategory>?
) {
    /**
     * A response counts as valid only when its status code is 1.
     */
    fun isValid() = status.code == 1

    fun toHyscoreKeywords(): AdTargeting {
        return AdTargeting(sentiment ?: 0.0, getFormattedKeywords(), getFormattedIabCategories(), getFormattedIabCategoryParents())
    }

    private fun getFormattedIabCategories(): String {
        // A null list yields an empty string through orEmpty. For example, categories weighted 25
        // and 10 give just one v2 value.
        return iabCategories?.filter { it.weight > IabCategory.MIN_WEIGHT }?.joinToString(",") {
            "${it.v2}"
        }.orEmpty()
    }

    private fun getFormattedIabCategoryParents(): String {
        // Uses the same filter as the category list, so parent entries line up one-to-one, in
        // order, with the category entries.
        return iabCategories?.filter { it.weight > IabCategory.MIN_WEIGHT }?.joinToString(",") {
            "${it.v2Parent}"
        }.orEmpty()
    }

    private fun getFormattedKeywords(): String {
        return keywords?.filter { it.weight > HyscoreKeyword.MIN_WEIGHT }?.joinToString(",") {
            it.name
        }.orEmpty()
    }

    data class HyscoreStatus(@SerializedName("code") val code: Int)

    data class HyscoreKeyword(@SerializedName("name") val name: String, @SerializedName("weight") val weight: Double) {
        companion object {
            // Keywords need a weight above this value to be used for targeting.
            const val MIN_WEIGHT = 1.5
        }
    }

    data class IabCategory(
        @SerializedName("v2") val v2: Int,
        @SerializedName("v2-parent") val v2Parent: Int,
        @SerializedName("weight") val weight: Double
    ) {
        companion object {
            // Categories need a weight above this value to be used for targeting.
            const val MIN_WEIGHT = 20
        }
    }
}
