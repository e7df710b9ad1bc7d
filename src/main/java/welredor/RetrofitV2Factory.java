/*
 * Dagger factory that builds a second Retrofit through NetworkModule.retrofitV2. It uses the same
 * seven inputs as RetrofitFactory: a q_2 value, an HttpClient, an RxAdapterFactory, two strings
 * and two interceptors. get asks every provider once, in field order, then passes the values with
 * the stored module to provideRetrofitV2. provideRetrofitV2 throws NullPointerException if
 * retrofitV2 returns null. Because both factories produce Retrofit, which one a consumer receives
 * depends on how each is bound.
 */
package welredor;

import adapters.RxAdapterFactory;
import client.HttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.HeaderInterceptor;
import network.SignatureInterceptor;
import retrofit2.Retrofit;

public final class RetrofitV2Factory implements Factory<Retrofit> {
  public final NetworkModule module;

  public final Provider<com.squareup.moshi.q_2> moshiProvider;

  public final Provider<HttpClient> httpClientProvider;

  public final Provider<RxAdapterFactory> callAdapterProvider;

  /**
   * The two string providers share the type Provider<String> and differ only by position. Passing
   * them in swapped order compiles, but hands each string to retrofitV2 in the other's role.
   */
  public final Provider<String> configStringProvider;

  public final Provider<String> secondaryStringProvider;

  public final Provider<SignatureInterceptor> signatureInterceptorProvider;

  public final Provider<HeaderInterceptor> headerInterceptorProvider;

  public RetrofitV2Factory(NetworkModule module, Provider<com.squareup.moshi.q_2> moshiProvider,
      Provider<HttpClient> httpClientProvider, Provider<RxAdapterFactory> callAdapterProvider,
      Provider<String> configStringProvider, Provider<String> secondaryStringProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.httpClientProvider = httpClientProvider;
    this.callAdapterProvider = callAdapterProvider;
    this.configStringProvider = configStringProvider;
    this.secondaryStringProvider = secondaryStringProvider;
    this.signatureInterceptorProvider = signatureInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Evaluation runs left to right. If one provider throws, the later ones and retrofitV2 are
    // never called, and no result is cached between calls.
    return provideRetrofitV2(module, moshiProvider.get(), httpClientProvider.get(), callAdapterProvider.get(), configStringProvider.get(), secondaryStringProvider.get(), signatureInterceptorProvider.get(), headerInterceptorProvider.get());
  }

  public static RetrofitV2Factory create(NetworkModule module,
      Provider<com.squareup.moshi.q_2> moshiProvider,
      Provider<HttpClient> httpClientProvider, Provider<RxAdapterFactory> callAdapterProvider,
      Provider<String> configStringProvider, Provider<String> secondaryStringProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    return new RetrofitV2Factory(module, moshiProvider, httpClientProvider, callAdapterProvider, configStringProvider, secondaryStringProvider, signatureInterceptorProvider, headerInterceptorProvider);
  }

  /**
   * Static entry point taking values already obtained. Its parameter order mirrors
   * NetworkModule.retrofitV2, so the two String arguments must not be exchanged.
   */
  public static Retrofit provideRetrofitV2(NetworkModule instance, com.squareup.moshi.q_2 moshi,
      HttpClient httpClient, RxAdapterFactory callAdapter, String configString,
      String secondaryString, SignatureInterceptor signatureInterceptor,
      HeaderInterceptor headerInterceptor) {
    return Preconditions.checkNotNull(instance.retrofitV2(moshi, httpClient, callAdapter, configString, secondaryString, signatureInterceptor, headerInterceptor));
  }
}
