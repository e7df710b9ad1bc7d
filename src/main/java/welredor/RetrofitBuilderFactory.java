/*
 * Gathers six collaborators and hands them with the NetworkModule to createCdnRetrofitBuilder,
 * returning an unbuilt Retrofit.Builder. RetrofitFactory2 takes a provider of that builder type
 * and turns it into a Retrofit through buildCdnRetrofit, the type the API factories here take a
 * provider of.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import network.HeadersInterceptor;
import network.ThrottleInterceptor;
import javax.inject.Provider;
import retrofit2.Retrofit;
import serialization.Serializer;
import tracking.MetricTracker;

public final class RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    public final NetworkModule module;
    public final Provider<Serializer> serializerProvider;
    /**
     * Typed Provider<MetricTracker>, the type MetricsApiFactory produces; its value is passed as
     * the sessionTokens argument.
     */
    public final Provider<MetricTracker> sessionTokensProvider;
    /**
     * baseUrlProvider and userAgentProvider are both Provider<String>, so the compiler cannot
     * catch them being swapped. EndpointFactory yields NetworkModule.getBaseUrl and
     * UserAgentFactory yields getCdnBaseUrl, and either fits either slot.
     */
    public final Provider<String> baseUrlProvider;
    public final Provider<String> userAgentProvider;
    public final Provider<ThrottleInterceptor> httpConfigProvider;
    /**
     * Typed Provider<HeadersInterceptor>, the type HttpClientFactory2 builds; its value is the
     * last argument to createCdnRetrofitBuilder.
     */
    public final Provider<HeadersInterceptor> clientConfigProvider;

    public RetrofitBuilderFactory(
            NetworkModule module,
            Provider<Serializer> serializerProvider2,
            Provider<MetricTracker> sessionTokensProvider2,
            Provider<String> baseUrlProvider2,
            Provider<String> userAgentProvider2,
            Provider<ThrottleInterceptor> httpConfigProvider2,
            Provider<HeadersInterceptor> clientConfigProvider2) {
        this.module = module;
        this.serializerProvider = serializerProvider2;
        this.sessionTokensProvider = sessionTokensProvider2;
        this.baseUrlProvider = baseUrlProvider2;
        this.userAgentProvider = userAgentProvider2;
        this.httpConfigProvider = httpConfigProvider2;
        this.clientConfigProvider = clientConfigProvider2;
    }

    @Override
    public Retrofit.Builder get() {
        // All six providers are resolved on every get(), left to right, before the module is
        // called. No builder is cached here, so each call returns whatever the module creates.
        return provideRetrofitBuilder(module, serializerProvider.get(), sessionTokensProvider.get(), baseUrlProvider.get(), userAgentProvider.get(), httpConfigProvider.get(), clientConfigProvider.get());
    }

    public static RetrofitBuilderFactory create(
            NetworkModule module,
            Provider<Serializer> serializerProvider2,
            Provider<MetricTracker> sessionTokensProvider2,
            Provider<String> baseUrlProvider2,
            Provider<String> userAgentProvider2,
            Provider<ThrottleInterceptor> httpConfigProvider2,
            Provider<HeadersInterceptor> clientConfigProvider2) {
        return new RetrofitBuilderFactory(module, serializerProvider2, sessionTokensProvider2, baseUrlProvider2, userAgentProvider2, httpConfigProvider2, clientConfigProvider2);
    }

    public static Retrofit.Builder provideRetrofitBuilder(NetworkModule instance, Serializer serializer, MetricTracker sessionTokens, String baseUrl, String userAgent, ThrottleInterceptor httpConfig, HeadersInterceptor clientConfig) {
        return (Retrofit.Builder) Preconditions.checkNotNull(instance.createCdnRetrofitBuilder(serializer, sessionTokens, baseUrl, userAgent, httpConfig, clientConfig));
    }
}
