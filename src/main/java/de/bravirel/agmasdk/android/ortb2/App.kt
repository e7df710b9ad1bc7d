/*
 * Immutable record of an app's identity, store and category data; fields have no defaults, so each
 * one, null included, must be passed.
 */
package de.bravirel.agmasdk.android.ortb2

import androidx.annotation.Keep

@Keep
data class App(
    val id: String?,
    val name: String?,
    val bundle: String?,
    val domain: String?,
    val storeUrl: String?,
    val cat: List<String>?,
    val sectionCat: List<String>?,
    val pageCat: List<String>?,
    val ver: String?,
    val privacyPolicy: Int?,
    val paid: Int?,
    val keywords: String?,
    val ext: Map<String, Any?>?
)
