/*
 * Holds a consent lifetime as an amount paired with its TimeUnit.
 */
package consent2

import java.util.concurrent.TimeUnit

data class ConsentExpiry(
    val time: Long,
    val unit: TimeUnit
)
