package app.player.state

import app.tracking2.VideoData

sealed interface PlayerInfo {
    data class DataInfo(val data: VideoData) : PlayerInfo {
        // A custom poster wins when present; otherwise the highest-ranked rendition is used.
        fun getPosterUrl(): String? {
            // The custom poster is used only when posterType is exactly "CUSTOM_POSTER", taking
            // the widest image; otherwise, or when it has no url, the highest-ranked rendition
            // wins.
            return data.poster?.maxByOrNull { it.width }?.url
                .takeIf { data.posterType == "CUSTOM_POSTER" }
                ?: data.posterRenditions?.maxByOrNull { it.rank }?.url
        }

        // Falls back to any rendition when none matches the filter.
        fun getCaptionUrl(languageFilter: VideoQuality?): String? {
            // A null filter matches every rendition; the highest version is chosen in either
            // branch.
            return (data.videoRenditions
                .filter { languageFilter == null || it.name == languageFilter.language }
                .maxByOrNull { it.version }
                ?: data.videoRenditions.maxByOrNull { it.version })
                ?.src
        }
    }

    /**
     * Refers to content by id alone, before its data is loaded.
     */
    data class Id(val contentId: String) : PlayerInfo
}
