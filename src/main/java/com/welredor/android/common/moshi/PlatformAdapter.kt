/*
 * Moshi adapter that stores a Platform as its lower-cased constant name.
 */
package com.welredor.android.common.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import platform.Platform

/**
 * Writes a platform as its lower-case name and reads it back.
 */
object PlatformAdapter {
    @ToJson
    fun toJson(platform: Platform): String = platform.name.lowercase()

    /**
     * The name is upper-cased before valueOf, so an unknown name throws IllegalArgumentException.
     */
    @FromJson
    fun fromJson(name: String): Platform = Platform.valueOf(name.uppercase())
}
