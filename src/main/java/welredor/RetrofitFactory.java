/*
 * Dagger factory that builds a Retrofit by passing seven inputs to NetworkModule.retrofit: a q_2
 * value, an HttpClient, an RxAdapterFactory, two strings, a SignatureInterceptor and a
 * HeaderInterceptor. Each get call queries all seven providers in that order and passes the
 * values, with the stored module, to provideRetrofit. provideRetrofit throws NullPointerException
 * if the module returns null. RetrofitV2Factory takes the same inputs but calls retrofitV2, and
 * RetrofitV3Factory leaves out the adapter.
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

public final class RetrofitFactory implements Factory<Retrofit> {
  public final NetworkModule module;

  public final Provider<com.squareup.moshi.q_2> moshiProvider;

  public final Provider<HttpClient> httpClientProvider;

  public final Provider<RxAdapterFactory> callAdapterProvider;

  /**
   * Both string inputs are of type Provider<String>, so only their position tells them apart.
   * Swapping configStringProvider and secondaryStringProvider at construction still compiles, but
   * passes each value in the other's role.
   */
  public final Provider<String> configStringProvider;

  public final Provider<String> secondaryStringProvider;

  public final Provider<SignatureInterceptor> signatureInterceptorProvider;

  public final Provider<HeaderInterceptor> headerInterceptorProvider;

  public RetrofitFactory(NetworkModule module, Provider<com.squareup.moshi.q_2> moshiProvider,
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
    // Providers are queried left to right. If one throws, the later providers are not reached and
    // NetworkModule.retrofit is not called.
    return provideRetrofit(module, moshiProvider.get(), httpClientProvider.get(), callAdapterProvider.get(), configStringProvider.get(), secondaryStringProvider.get(), signatureInterceptorProvider.get(), headerInterceptorProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module,
      Provider<com.squareup.moshi.q_2> moshiProvider,
      Provider<HttpClient> httpClientProvider, Provider<RxAdapterFactory> callAdapterProvider,
      Provider<String> configStringProvider, Provider<String> secondaryStringProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    return new RetrofitFactory(module, moshiProvider, httpClientProvider, callAdapterProvider, configStringProvider, secondaryStringProvider, signatureInterceptorProvider, headerInterceptorProvider);
  }

  /**
   * Can be called directly with values already in hand. The parameter order matches
   * NetworkModule.retrofit, so arguments of the same type must stay in this order.
   */
  public static Retrofit provideRetrofit(NetworkModule instance, com.squareup.moshi.q_2 moshi,
      HttpClient httpClient, RxAdapterFactory callAdapter, String configString,
      String secondaryString, SignatureInterceptor signatureInterceptor,
      HeaderInterceptor headerInterceptor) {
    return Preconditions.checkNotNull(instance.retrofit(moshi, httpClient, callAdapter, configString, secondaryString, signatureInterceptor, headerInterceptor));
  }
}
