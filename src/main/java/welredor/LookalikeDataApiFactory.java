/*
 * Supplies a LookalikeDataApi by resolving a Retrofit and passing it, together with the injected
 * NetworkModule, to createLookalikeDataApi. ThirdPartyDataApiFactory and
 * AudienceMatchingApiFactory instead build their APIs through NetworkApiModule.INSTANCE.
 */
package welredor;

import com.welredor.android.lookalike.api.LookalikeDataApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class LookalikeDataApiFactory implements Factory<LookalikeDataApi> {
    public final NetworkModule module;
    public final Provider<Retrofit> retrofitProvider;

    public LookalikeDataApiFactory(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public LookalikeDataApi get() {
        // The Retrofit provider is called afresh on every get(); this class caches nothing.
        return provideLookalikeDataApi(module, retrofitProvider.get());
    }

    public static LookalikeDataApiFactory create(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        return new LookalikeDataApiFactory(module2, retrofitProvider2);
    }

    public static LookalikeDataApi provideLookalikeDataApi(NetworkModule instance, Retrofit retrofit) {
        // checkNotNull throws NullPointerException if the module returns null.
        return (LookalikeDataApi) Preconditions.checkNotNull(instance.createLookalikeDataApi(retrofit));
    }
}
