/*
 * Retrofit endpoint that returns a workspace's state sync script.
 */
package com.welredor.android.engine.api

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The state sync script that the engine runs, served as text from the CDN.
 */
interface ScriptApi {
    /**
     * The Single emits the whole answer body as one String.
     */
    @GET("script/v1/{workspaceId}/state-sync")
    fun getNativeStateSyncJson(@Path("workspaceId") workspaceId: String): Single<String>
}
