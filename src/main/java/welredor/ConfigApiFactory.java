/*
 * Supplies a ConfigApi by fetching a Retrofit from its provider on each get() and passing it to
 * ConfigModule.INSTANCE.createConfigApi.
 */
package welredor;

import com.welredor.android.config.api.ConfigApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ConfigApiFactory implements Factory<ConfigApi> {
    public final Provider<Retrofit> retrofitProvider;

    public ConfigApiFactory(Provider<Retrofit> retrofitProvider2) {
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ConfigApi get() {
        return provideConfigApi(retrofitProvider.get());
    }

    public static ConfigApiFactory create(Provider<Retrofit> retrofitProvider2) {
        return new ConfigApiFactory(retrofitProvider2);
    }

    public static ConfigApi provideConfigApi(Retrofit retrofit) {
        // checkNotNull turns a null ConfigApi from the module into a NullPointerException at
        // injection time.
        return (ConfigApi) Preconditions.checkNotNull(ConfigModule.INSTANCE.createConfigApi(retrofit));
    }
}
