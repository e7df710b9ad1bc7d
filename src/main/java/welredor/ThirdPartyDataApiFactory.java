package welredor;

import com.welredor.android.thirdparty.api.ThirdPartyDataApi;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import retrofit2.Retrofit;

/**
 * Calls the NetworkApiModule.INSTANCE singleton instead of a NetworkModule instance. The Retrofit
 * provider is the only input and is resolved again on every get().
 */
public final class ThirdPartyDataApiFactory implements InstanceFactory<ThirdPartyDataApi> {
    public final ValueProvider<Retrofit> retrofitProvider;

    public ThirdPartyDataApiFactory(ValueProvider<Retrofit> retrofitProvider2) {
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ThirdPartyDataApi get() {
        return provideThirdPartyDataApi(retrofitProvider.get());
    }

    public static ThirdPartyDataApiFactory create(ValueProvider<Retrofit> retrofitProvider2) {
        return new ThirdPartyDataApiFactory(retrofitProvider2);
    }

    public static ThirdPartyDataApi provideThirdPartyDataApi(Retrofit retrofit) {
        return (ThirdPartyDataApi) Checks.checkNotNull(NetworkApiModule.INSTANCE.createThirdPartyDataApi(retrofit));
    }
}
