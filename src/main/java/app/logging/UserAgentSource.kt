/*
 * Supplies the user agent string through one plain, non-suspending call.
 */
package app.logging

/**
 * The user agent that the SDK's requests carry.
 */
interface UserAgentSource {
    fun getUserAgent(): String
}
