/*
 * Retrofit service with one suspending call that POSTs a segmentation request as the body to
 * /clm/v1/segment and parses the reply as a ClmSegmentationResponse.
 */
package com.welredor.android.classificationmodels.api

import com.welredor.android.classificationmodels.api.model.ClmSegmentationRequest
import com.welredor.android.classificationmodels.api.model.ClmSegmentationResponse
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ClmSegmentationApi {
    @POST("/clm/v1/segment")
    suspend fun getClassificationModelSegments(@Body request: ClmSegmentationRequest): ClmSegmentationResponse
}
