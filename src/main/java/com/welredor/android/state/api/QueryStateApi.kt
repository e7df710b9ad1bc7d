/*
 * Retrofit endpoint for syncing a user's query states.
 */
package com.welredor.android.state.api

import com.welredor.android.state.api.model.StateBody
import com.welredor.android.state.api.model.StateResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Sends the query-state delta of a user and returns the server's merged state with its new etag.
 */
interface QueryStateApi {
    /**
     * The leading slash resolves from the host root; a non-2xx answer throws HttpException from
     * the suspend call.
     */
    @POST("/state/v1/sync")
    suspend fun synchroniseState(@Body body: StateBody, @Query("fireTrigger") fireTrigger: Boolean): StateResponse
}
