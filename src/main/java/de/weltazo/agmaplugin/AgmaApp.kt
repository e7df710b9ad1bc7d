/*
 * Immutable value class describing an app: four required strings, while every other field is
 * nullable and defaults to null, so callers may leave it out.
 */
package de.weltazo.agmaplugin

import androidx.annotation.Keep

@Keep
data class AgmaApp(
    val id: String,
    val name: String,
    val bundle: String,
    val version: String,
    val domain: String? = null,
    val storeUrl: String? = null,
    val cat: List<String>? = null,
    val sectionCat: List<String>? = null,
    val pageCat: List<String>? = null,
    val privacyPolicy: Int? = null,
    val paid: Int? = null,
    val keywords: List<String>? = null,
    val ext: Map<String, Any>? = null
)
