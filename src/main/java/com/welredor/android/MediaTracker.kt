/*
 * Routes close to stop, so a use block, or anything else that closes the tracker, ends the video's
 * tracking. Two small value types describe the page the video plays on and the video itself.
 */
package com.welredor.android

import android.net.Uri
import tracking.Tracker

/**
 * Tracks one video from its start until it is stopped.
 */
interface MediaTracker : Tracker {
    fun stop()

    /** Closing the tracker stops it. */
    override fun close() = stop()

    /** The page that the video plays on. */
    data class PageProperties(val title: String?, val url: Uri?, val referrer: Uri?)

    /** The video that is played. */
    data class VideoProperties(val title: String?)
}
