package app.remote

/**
 * One fetch of a synced key's remote results: the newest update and deletion times seen, the
 * keep-alive the configuration asks for, the time of the fetch before and whether the remote
 * results replace the local ones outright.
 */
data class RemoteResultEntity(
    val apiKey: String,
    val lastUpdated: Long,
    val lastDeleted: Long,
    val minKeepAliveInSeconds: Int,
    val lastSent: Long,
    val forceDestructive: Boolean,
)
