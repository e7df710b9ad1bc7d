/*
 * Dagger factory that assembles a Pipeline through WelredorModule.pipeline from a Client, a q_2
 * value and a ConfigTransform. get draws one value from each of the three providers, in client,
 * q_2, config order, and passes them with the stored module to providePipeline. providePipeline
 * throws NullPointerException when the module returns null.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Client;
import pipeline.Pipeline;
import transform.ConfigTransform;

public final class PipelineFactory implements Factory<Pipeline> {
  public final WelredorModule module;

  public final Provider<Client> clientProvider;

  public final Provider<com.squareup.moshi.q_2> moshiProvider;

  public final Provider<ConfigTransform> configProvider;

  public PipelineFactory(WelredorModule module, Provider<Client> clientProvider,
      Provider<com.squareup.moshi.q_2> moshiProvider, Provider<ConfigTransform> configProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.moshiProvider = moshiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Pipeline get() {
    // Arguments are evaluated left to right, so if clientProvider throws, the q_2 and config
    // providers are never queried.
    return providePipeline(module, clientProvider.get(), moshiProvider.get(), configProvider.get());
  }

  public static PipelineFactory create(WelredorModule module, Provider<Client> clientProvider,
      Provider<com.squareup.moshi.q_2> moshiProvider, Provider<ConfigTransform> configProvider) {
    return new PipelineFactory(module, clientProvider, moshiProvider, configProvider);
  }

  public static Pipeline providePipeline(WelredorModule instance, Client client,
      com.squareup.moshi.q_2 moshi, ConfigTransform config) {
    return Preconditions.checkNotNull(instance.pipeline(client, moshi, config));
  }
}
