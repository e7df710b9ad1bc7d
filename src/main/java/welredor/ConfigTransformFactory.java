/*
 * Dagger factory that produces a NetworkErrorHandler from another NetworkErrorHandler. get takes
 * the input from configProvider and passes it to PipelineProviders.INSTANCE.networkErrorHandler,
 * and a null result becomes a NullPointerException through Preconditions.checkNotNull.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.NetworkErrorHandler;

public final class ConfigTransformFactory implements Factory<NetworkErrorHandler> {
  public final Provider<NetworkErrorHandler> configProvider;

  public ConfigTransformFactory(Provider<NetworkErrorHandler> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public NetworkErrorHandler get() {
    // The input provider is queried on every call, and this factory caches no result.
    return provideConfigTransform(configProvider.get());
  }

  public static ConfigTransformFactory create(Provider<NetworkErrorHandler> configProvider) {
    return new ConfigTransformFactory(configProvider);
  }

  public static NetworkErrorHandler provideConfigTransform(NetworkErrorHandler config) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.networkErrorHandler(config));
  }
}
