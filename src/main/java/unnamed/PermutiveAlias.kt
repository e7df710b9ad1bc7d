package unnamed

import java.util.Date

/**
 * An alias as the Flutter side sends it (see welredor.plugin.WelredorMapper.toAlias).
 */
data class PermutiveAlias(val tag: String, val identity: String, val expiry: Date?, val priority: Int)
