/*
 * Retrofit endpoint for third-party data usage reports.
 */
package com.welredor.android.thirdparty.api

import com.welredor.android.thirdparty.api.model.ThirdPartyDataUsageBody
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports each use of third-party data.
 */
interface ThirdPartyDataApi {
    /**
     * Completes on a 2xx answer, ignoring its body, and errors otherwise.
     */
    @POST("tpd/usage")
    fun reportUsage(@Body body: ThirdPartyDataUsageBody): Completable
}
