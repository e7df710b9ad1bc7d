/*
 * Pairs a tag with an identity. create fills a missing priority with Int.MAX_VALUE, so an alias
 * given no priority loses to any alias with a smaller number.
 */
package com.welredor.android

import java.util.Date

/**
 * An identity of the user under a tag. A lower priority number wins; a null expiry never expires.
 */
data class Alias(val tag: String, val identity: String, val priority: Int, val expiry: Date?) {
    companion object {
        const val LOWEST_PRIORITY = Int.MAX_VALUE

        /**
         * Null, exposed as a field so Java callers can pass a named constant for an alias that
         * never expires.
         */
        @JvmField
        val NEVER_EXPIRE: Date? = null

        @JvmStatic
        fun create(tag: String, identity: String, priority: Int?, expiry: Date?): Alias =
            Alias(tag, identity, priority ?: LOWEST_PRIORITY, expiry)
    }
}
