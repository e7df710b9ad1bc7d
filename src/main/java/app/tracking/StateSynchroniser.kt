/*
 * A marker interface without members; the internal implementation adds none either.
 */
package app.tracking

/**
 * Keeps the SDK's query states in step with the API; the running components do the work.
 */
interface StateSynchroniser

internal class SdkStateSynchroniser(private val sdk: WelredorSdk) : StateSynchroniser
