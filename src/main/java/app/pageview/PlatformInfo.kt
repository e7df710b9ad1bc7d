/*
 * Reports Android as the platform through a stateless singleton implementing PlatformProvider.
 */
package app.pageview

import platform.Platform
import platform.PlatformProvider

/**
 * The platform of the page and video views that this SDK tracks.
 */
interface PlatformInfo : PlatformProvider

object PlatformInfoSource : PlatformInfo {
    override fun getPlatform(): Platform = Platform.ANDROID
}
