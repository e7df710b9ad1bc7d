/*
 * Dagger factory for HttpClient. get pulls a Context from contextProvider and passes it, with the
 * stored NetworkModule, to provideHttpClient. That method calls NetworkModule.httpClient and
 * throws NullPointerException if the module returns null.
 */
package welredor;

import android.content.Context;
import client.HttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpClientFactory implements Factory<HttpClient> {
  public final NetworkModule module;

  public final Provider<Context> contextProvider;

  public HttpClientFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpClient get() {
    // The Context is requested first, so if the context provider throws, httpClient is never
    // called.
    return provideHttpClient(module, contextProvider.get());
  }

  public static HttpClientFactory create(NetworkModule module, Provider<Context> contextProvider) {
    return new HttpClientFactory(module, contextProvider);
  }

  public static HttpClient provideHttpClient(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(instance.httpClient(context));
  }
}
