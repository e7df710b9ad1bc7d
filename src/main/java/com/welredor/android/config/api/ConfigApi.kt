/*
 * Retrofit endpoint that fetches one workspace's SDK configuration.
 */
package com.welredor.android.config.api

import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The workspace's SDK configuration, served from the CDN base URL.
 */
interface ConfigApi {
    /**
     * The Single errors on a failed call or a non-2xx answer.
     */
    @GET("config/{workspaceId}")
    fun getConfiguration(@Path("workspaceId") workspaceId: String): Single<SdkConfiguration>
}
