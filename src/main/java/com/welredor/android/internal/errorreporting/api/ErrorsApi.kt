/*
 * Retrofit endpoint that receives batches of handled errors.
 */
package com.welredor.android.internal.errorreporting.api

import com.welredor.android.internal.errorreporting.api.model.ErrorReportBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports the errors the SDK handled, a batch at a time.
 */
interface ErrorsApi {
    /**
     * A non-2xx answer returns rather than throws, so the caller must check it.
     */
    @POST("errors")
    suspend fun reportError(@Body body: List<ErrorReportBody>): Response<Unit>
}
