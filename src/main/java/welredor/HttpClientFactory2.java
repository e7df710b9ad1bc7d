/*
 * Builds a HeadersInterceptor from a HeaderConfig, a ClientContext and an Android Context through
 * NetworkModule.createHeadersInterceptor. RetrofitBuilderFactory takes a
 * Provider<HeadersInterceptor> among its inputs, which is the type this factory yields.
 */
package welredor;

import android.content.Context;
import app.logging.HeaderConfig;
import client.ClientContext;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import network.HeadersInterceptor;
import javax.inject.Provider;

public final class HttpClientFactory2 implements Factory<HeadersInterceptor> {
    public final Provider<Context> contextProvider;
    public final Provider<ClientContext> clientContextProvider;
    public final Provider<HeaderConfig> headerConfigProvider;
    public final NetworkModule module;

    /**
     * The constructor takes its parameters in the order module, header config, client context,
     * context, and create mirrors that order. Callers must pass providers in that order even
     * though the fields are declared in another order.
     */
    public HttpClientFactory2(NetworkModule module2, Provider<HeaderConfig> headerConfigProvider2, Provider<ClientContext> clientContextProvider2, Provider<Context> contextProvider2) {
        this.module = module2;
        this.headerConfigProvider = headerConfigProvider2;
        this.clientContextProvider = clientContextProvider2;
        this.contextProvider = contextProvider2;
    }

    @Override
    public HeadersInterceptor get() {
        // The three providers are resolved left to right: header config, then client context, then
        // context.
        return provideHttpClient(module, headerConfigProvider.get(), clientContextProvider.get(), contextProvider.get());
    }

    public static HttpClientFactory2 create(NetworkModule module2, Provider<HeaderConfig> headerConfigProvider2, Provider<ClientContext> clientContextProvider2, Provider<Context> contextProvider2) {
        return new HttpClientFactory2(module2, headerConfigProvider2, clientContextProvider2, contextProvider2);
    }

    public static HeadersInterceptor provideHttpClient(NetworkModule instance, HeaderConfig headerConfig, ClientContext clientContext, Context applicationContext) {
        return (HeadersInterceptor) Preconditions.checkNotNull(instance.createHeadersInterceptor(headerConfig, clientContext, applicationContext));
    }
}
