/*
 * Retrofit endpoints for publishing event batches and for reading the caller's geo and provider
 * data.
 */
package com.welredor.android.event.api

import com.welredor.android.event.api.model.GeoIspInformation
import com.welredor.android.event.api.model.TrackBatchEventResponse
import com.welredor.android.event.api.model.TrackEventBody
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Publishes the SDK's events, a batch at a time; the answer holds one result per event, in order.
 * Also tells what is known of the device's address.
 */
interface EventApi {
    /**
     * debug goes as a query flag; a failed call or a non-2xx answer errors the Single, leaving no
     * per-event results.
     */
    @POST("events")
    fun trackEvents(
        @Query("debug") debug: Boolean,
        @Body events: List<TrackEventBody>
    ): Single<List<TrackBatchEventResponse>>

    @GET("geoip")
    fun getGeoInformation(): Single<GeoIspInformation>
}
