/*
 * Retrofit endpoint for a user's lookalike scores.
 */
package com.welredor.android.lookalike.api

import com.welredor.android.engine.model.LookalikeData
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface LookalikeDataApi {
    /**
     * The leading slash resolves the path from the host root, dropping any base URL path.
     */
    @GET("/lookalike/v1/id/{welredorId}")
    fun getLookalikeData(@Path("welredorId") welredorId: String): Single<LookalikeData>
}
