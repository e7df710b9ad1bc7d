/*
 * Retrofit service for contextual data: the suspend POST sends a page URL with its properties and
 * returns segment results, and the suspend GET fetches the state for a URL given as a query
 * parameter.
 */
package com.welredor.android.event.api

import com.welredor.android.event.api.model.ContextualInformation
import com.welredor.android.event.api.model.ContextualInformationRequest
import com.welredor.android.event.api.model.ContextualState

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ContextualInformationApi {

    @POST("/ctx/v1/segment")
    suspend fun getContextualInformation(
        @Body body: ContextualInformationRequest
    ): ContextualInformation

    @GET("/ctx/v1/state")
    suspend fun getState(@Query("url") url: String): ContextualState
}
