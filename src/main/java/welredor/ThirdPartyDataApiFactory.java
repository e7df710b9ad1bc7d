/*
 * Supplies a ThirdPartyDataApi by resolving a Retrofit and passing it to the shared
 * NetworkApiModule.INSTANCE, so the factory holds only the Retrofit provider.
 */
package welredor;

import com.welredor.android.thirdparty.api.ThirdPartyDataApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ThirdPartyDataApiFactory implements Factory<ThirdPartyDataApi> {
    public final Provider<Retrofit> retrofitProvider;

    public ThirdPartyDataApiFactory(Provider<Retrofit> retrofitProvider2) {
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ThirdPartyDataApi get() {
        // The Retrofit provider is called anew on every get().
        return provideThirdPartyDataApi(retrofitProvider.get());
    }

    public static ThirdPartyDataApiFactory create(Provider<Retrofit> retrofitProvider2) {
        return new ThirdPartyDataApiFactory(retrofitProvider2);
    }

    public static ThirdPartyDataApi provideThirdPartyDataApi(Retrofit retrofit) {
        // A null from createThirdPartyDataApi triggers NullPointerException in checkNotNull.
        return (ThirdPartyDataApi) Preconditions.checkNotNull(NetworkApiModule.INSTANCE.createThirdPartyDataApi(retrofit));
    }
}
