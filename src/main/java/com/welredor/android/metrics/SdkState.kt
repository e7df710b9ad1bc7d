/*
 * States the SDK passes through: Idle, Running, then Stopped.
 */
package com.welredor.android.metrics

sealed class SdkState {
    object Idle : SdkState()

    object Running : SdkState()

    /** throwable is null when the SDK stopped without an error. */
    data class Stopped(val throwable: Throwable?) : SdkState()
}
