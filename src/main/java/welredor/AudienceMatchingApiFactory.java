package welredor;

import com.welredor.android.thirdparty.api.AudienceMatchingApi;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import retrofit2.Retrofit;

/**
 * Unlike the module-backed API factories, this takes no NetworkModule and calls the
 * NetworkApiModule.INSTANCE singleton. Its only input is the Retrofit provider.
 */
public final class AudienceMatchingApiFactory implements InstanceFactory<AudienceMatchingApi> {
    public final ValueProvider<Retrofit> retrofitProvider;

    public AudienceMatchingApiFactory(ValueProvider<Retrofit> retrofitProvider2) {
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public AudienceMatchingApi get() {
        return provideAudienceMatchingApi(retrofitProvider.get());
    }

    public static AudienceMatchingApiFactory create(ValueProvider<Retrofit> retrofitProvider2) {
        return new AudienceMatchingApiFactory(retrofitProvider2);
    }

    public static AudienceMatchingApi provideAudienceMatchingApi(Retrofit retrofit) {
        return (AudienceMatchingApi) Checks.checkNotNull(NetworkApiModule.INSTANCE.createAudienceMatchingApi(retrofit));
    }
}
