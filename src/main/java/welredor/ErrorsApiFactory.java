package welredor;

import com.welredor.android.internal.errorreporting.api.ErrorsApi;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import retrofit2.Retrofit;

/**
 * NetworkModule.createErrorsApi builds the ErrorsApi against whichever Retrofit the provider
 * yields. Each get() resolves that provider and calls the module again.
 */
public final class ErrorsApiFactory implements InstanceFactory<ErrorsApi> {
    public final NetworkModule module;
    public final ValueProvider<Retrofit> retrofitProvider;

    public ErrorsApiFactory(NetworkModule module2, ValueProvider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ErrorsApi get() {
        return provideErrorsApi(module, retrofitProvider.get());
    }

    public static ErrorsApiFactory create(NetworkModule module2, ValueProvider<Retrofit> retrofitProvider2) {
        return new ErrorsApiFactory(module2, retrofitProvider2);
    }

    public static ErrorsApi provideErrorsApi(NetworkModule instance, Retrofit retrofit) {
        return (ErrorsApi) Checks.checkNotNull(instance.createErrorsApi(retrofit));
    }
}
