/*
 * HeadersInterceptor sends the chosen value in lower case, so ANDROID becomes android.
 */
package platform

enum class Platform {
    ANDROID,
}
