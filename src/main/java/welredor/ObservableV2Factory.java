/*
 * Dagger factory for an o_2 obtained from an EnrichmentSource through
 * PipelineProviders.INSTANCE.observableV2. It has the same result type as ObservableFactory but a
 * different input type, and a null result raises NullPointerException through
 * Preconditions.checkNotNull.
 */
package welredor;

import app.enrichment.EnrichmentSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ObservableV2Factory implements Factory<io.reactivex.o_2> {
  public final Provider<EnrichmentSource> apiProvider;

  public ObservableV2Factory(Provider<EnrichmentSource> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public io.reactivex.o_2 get() {
    return provideObservableV2(apiProvider.get());
  }

  public static ObservableV2Factory create(Provider<EnrichmentSource> apiProvider) {
    return new ObservableV2Factory(apiProvider);
  }

  public static io.reactivex.o_2 provideObservableV2(EnrichmentSource api) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.observableV2(api));
  }
}
