/*
 * Creates Retrofit-backed implementations of ContextualInformationApi and WatsonApi from whichever
 * Retrofit instance the caller supplies.
 */
package welredor

import com.welredor.android.event.api.ContextualInformationApi
import com.welredor.android.event.api.WatsonApi
import retrofit2.Retrofit

object ApiProvider {
    fun provideContextualInformationApi(apiRetrofit: Retrofit): ContextualInformationApi = apiRetrofit.create(ContextualInformationApi::class.java)

    fun provideWatsonApi(apiRetrofit: Retrofit): WatsonApi = apiRetrofit.create(WatsonApi::class.java)
}
