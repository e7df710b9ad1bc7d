package com.welredor.android.metrics

/**
 * What the SDK reports about itself; WelredorSdk moves its state as it starts and stops.
 */
data class SdkMetrics(val state: SdkState = SdkState.Idle)
