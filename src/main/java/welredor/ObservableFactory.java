/*
 * Dagger factory for an o_2 obtained from an Enrichment. get pulls the Enrichment from apiProvider
 * and passes it to PipelineProviders.INSTANCE.enrichmentObservable, and Preconditions.checkNotNull
 * throws NullPointerException if the result is null.
 */
package welredor;

import app.enrichment.Enrichment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ObservableFactory implements Factory<io.reactivex.o_2> {
  public final Provider<Enrichment> apiProvider;

  public ObservableFactory(Provider<Enrichment> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public io.reactivex.o_2 get() {
    return provideObservable(apiProvider.get());
  }

  public static ObservableFactory create(Provider<Enrichment> apiProvider) {
    return new ObservableFactory(apiProvider);
  }

  public static io.reactivex.o_2 provideObservable(Enrichment api) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.enrichmentObservable(api));
  }
}
