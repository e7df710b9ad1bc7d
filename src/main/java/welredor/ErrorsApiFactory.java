/*
 * Supplies an ErrorsApi by resolving a Retrofit and passing it, with the held NetworkModule
 * instance, to createErrorsApi. Unlike AudienceMatchingApiFactory, it calls a module object
 * injected through the constructor rather than a shared INSTANCE.
 */
package welredor;

import com.welredor.android.internal.errorreporting.api.ErrorsApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ErrorsApiFactory implements Factory<ErrorsApi> {
    public final NetworkModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ErrorsApiFactory(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ErrorsApi get() {
        return provideErrorsApi(module, retrofitProvider.get());
    }

    public static ErrorsApiFactory create(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        return new ErrorsApiFactory(module2, retrofitProvider2);
    }

    public static ErrorsApi provideErrorsApi(NetworkModule instance, Retrofit retrofit) {
        // checkNotNull rejects a null ErrorsApi with NullPointerException.
        return (ErrorsApi) Preconditions.checkNotNull(instance.createErrorsApi(retrofit));
    }
}
