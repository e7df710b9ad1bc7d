/*
 * Supplies an IdentifyApi by resolving a Retrofit each time get() runs and passing it with the
 * held NetworkModule to createIdentifyApi.
 */
package welredor;

import com.welredor.android.identify.api.IdentifyApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class IdentifyApiFactory implements Factory<IdentifyApi> {
    public final NetworkModule module;
    /**
     * Called once per get(); this class keeps no reference to the Retrofit it receives.
     */
    public final Provider<Retrofit> retrofitProvider;

    public IdentifyApiFactory(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public IdentifyApi get() {
        return provideIdentifyApi(module, retrofitProvider.get());
    }

    public static IdentifyApiFactory create(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        return new IdentifyApiFactory(module2, retrofitProvider2);
    }

    public static IdentifyApi provideIdentifyApi(NetworkModule instance, Retrofit retrofit) {
        // Preconditions.checkNotNull throws NullPointerException if createIdentifyApi returns
        // null, so an injected IdentifyApi is never null.
        return (IdentifyApi) Preconditions.checkNotNull(instance.createIdentifyApi(retrofit));
    }
}
