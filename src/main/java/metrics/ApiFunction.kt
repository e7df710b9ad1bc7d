package metrics

/**
 * The public SDK calls that WelredorSdk.trackApiCall times.
 */
enum class ApiFunction {
    CLOSE,
}
