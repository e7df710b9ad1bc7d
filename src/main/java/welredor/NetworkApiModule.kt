/*
 * Creates the audience-matching and third-party data Retrofit interfaces from one api Retrofit,
 * plus a LazyValue store under ThirdPartyDataKey.
 */
package welredor

import com.welredor.android.thirdparty.api.AudienceMatchingApi
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import retrofit2.Retrofit
import app.logging.CacheKey
import app.logging.LazyValue
import app.logging.StorageFactory

object NetworkApiModule {

    fun createAudienceMatchingApi(
        apiRetrofit: Retrofit
    ): AudienceMatchingApi {
        return apiRetrofit.create(AudienceMatchingApi::class.java)
    }

    fun createThirdPartyDataApi(
        apiRetrofit: Retrofit
    ): ThirdPartyDataApi {
        return apiRetrofit.create(ThirdPartyDataApi::class.java)
    }

    fun createStore(
        factory: StorageFactory
    ): LazyValue<Pair<Map<String, String>, Map<String, List<String>>>> {
        // The stored value pairs a string-to-string map with a map from each key to a list of
        // strings.
        return CacheKey.ThirdPartyDataKey
            .createAdapter(factory)
    }
}
