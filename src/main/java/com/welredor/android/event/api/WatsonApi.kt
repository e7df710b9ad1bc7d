/*
 * Retrofit endpoint for the analysis of a page url.
 */
package com.welredor.android.event.api

import com.welredor.android.event.api.model.WatsonInformation
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The API's text analysis of the page at a url.
 */
interface WatsonApi {
    /**
     * Retrofit query-encodes url; cached is sent as true or false.
     */
    @GET("watson")
    fun getWatsonInformation(@Query("url") url: String, @Query("cached") cached: Boolean): Single<WatsonInformation>
}
