/*
 * Dagger factory that builds a Retrofit through NetworkModule.retrofitV3 from six inputs: a q_2
 * value, an HttpClient, two strings, a SignatureInterceptor and a HeaderInterceptor. Unlike the
 * other two Retrofit factories it takes no RxAdapterFactory. get queries each provider once, in
 * field order, and hands the values with the stored module to provideRetrofitV3. provideRetrofitV3
 * throws NullPointerException when the module returns null.
 */
package welredor;

import client.HttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.HeaderInterceptor;
import network.SignatureInterceptor;
import retrofit2.Retrofit;

public final class RetrofitV3Factory implements Factory<Retrofit> {
  public final NetworkModule module;

  public final Provider<com.squareup.moshi.q_2> moshiProvider;

  public final Provider<HttpClient> httpClientProvider;

  /**
   * configStringProvider and secondaryStringProvider have the same type, so only the constructor
   * argument order keeps them apart. A swap compiles, but sends each string to retrofitV3 in the
   * other's role.
   */
  public final Provider<String> configStringProvider;

  public final Provider<String> secondaryStringProvider;

  public final Provider<SignatureInterceptor> signatureInterceptorProvider;

  public final Provider<HeaderInterceptor> headerInterceptorProvider;

  public RetrofitV3Factory(NetworkModule module, Provider<com.squareup.moshi.q_2> moshiProvider,
      Provider<HttpClient> httpClientProvider, Provider<String> configStringProvider,
      Provider<String> secondaryStringProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.httpClientProvider = httpClientProvider;
    this.configStringProvider = configStringProvider;
    this.secondaryStringProvider = secondaryStringProvider;
    this.signatureInterceptorProvider = signatureInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are read left to right. A throwing provider stops the later reads and the module
    // call, and nothing is cached between calls.
    return provideRetrofitV3(module, moshiProvider.get(), httpClientProvider.get(), configStringProvider.get(), secondaryStringProvider.get(), signatureInterceptorProvider.get(), headerInterceptorProvider.get());
  }

  public static RetrofitV3Factory create(NetworkModule module,
      Provider<com.squareup.moshi.q_2> moshiProvider,
      Provider<HttpClient> httpClientProvider, Provider<String> configStringProvider,
      Provider<String> secondaryStringProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    return new RetrofitV3Factory(module, moshiProvider, httpClientProvider, configStringProvider, secondaryStringProvider, signatureInterceptorProvider, headerInterceptorProvider);
  }

  /**
   * Can be called directly with values already fetched. The parameters follow
   * NetworkModule.retrofitV3 in order, including the two String arguments.
   */
  public static Retrofit provideRetrofitV3(NetworkModule instance, com.squareup.moshi.q_2 moshi,
      HttpClient httpClient, String configString, String secondaryString,
      SignatureInterceptor signatureInterceptor, HeaderInterceptor headerInterceptor) {
    return Preconditions.checkNotNull(instance.retrofitV3(moshi, httpClient, configString, secondaryString, signatureInterceptor, headerInterceptor));
  }
}
