package welredor;

import com.welredor.android.config.api.ConfigApi;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import retrofit2.Retrofit;

/**
 * Uses the ConfigModule.INSTANCE singleton rather than a NetworkModule, so the only thing varying
 * between calls is the Retrofit the provider returns.
 */
public final class ConfigApiFactory implements InstanceFactory<ConfigApi> {
    public final ValueProvider<Retrofit> retrofitProvider;

    public ConfigApiFactory(ValueProvider<Retrofit> retrofitProvider2) {
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ConfigApi get() {
        return provideConfigApi(retrofitProvider.get());
    }

    public static ConfigApiFactory create(ValueProvider<Retrofit> retrofitProvider2) {
        return new ConfigApiFactory(retrofitProvider2);
    }

    public static ConfigApi provideConfigApi(Retrofit retrofit) {
        return (ConfigApi) Checks.checkNotNull(ConfigModule.INSTANCE.createConfigApi(retrofit));
    }
}
