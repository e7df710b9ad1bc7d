/*
 * Retrofit endpoint that resolves a device's aliases to one user id.
 */
package com.welredor.android.identify.api

import com.welredor.android.identify.api.model.IdentifyBody
import com.welredor.android.identify.api.model.IdentifyResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The API's identify endpoint; the network module builds it on the API base URL. The API answers
 * the user id that the aliases sent belong to.
 */
interface IdentifyApi {
    /**
     * A failed call or a non-2xx answer errors the Single instead of emitting an IdentifyResponse.
     */
    @POST("identify")
    fun identify(@Body body: IdentifyBody): Single<IdentifyResponse>
}
