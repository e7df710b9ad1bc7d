package app.player.state

/** A video rendition's quality, matched against the rendition's name. */
enum class VideoQuality(val language: String) { HD("hd"), SD("sd") }
