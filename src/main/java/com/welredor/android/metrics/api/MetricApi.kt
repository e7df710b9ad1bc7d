/*
 * Retrofit endpoint that uploads metrics.
 */
package com.welredor.android.metrics.api

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Where the SDK sends its recorded metrics.
 */
interface MetricApi {
    @POST("metrics")
    fun publishMetrics(@Body metrics: @JvmSuppressWildcards List<Map<String, Any?>>): Completable
}
