/*
 * Dagger factory for MetricApi. get requests a Retrofit from retrofitProvider and hands it, with
 * the stored WelredorModule, to provideMetricApi. That method calls WelredorModule.metricApi and
 * throws NullPointerException instead of returning null.
 */
package welredor;

import com.welredor.android.metrics.api.MetricApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MetricApiFactory implements Factory<MetricApi> {
  public final WelredorModule module;

  public final Provider<Retrofit> retrofitProvider;

  public MetricApiFactory(WelredorModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MetricApi get() {
    // Each call repeats the Retrofit fetch and the module call, and this factory keeps no result.
    return provideMetricApi(module, retrofitProvider.get());
  }

  public static MetricApiFactory create(WelredorModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MetricApiFactory(module, retrofitProvider);
  }

  public static MetricApi provideMetricApi(WelredorModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.metricApi(retrofit));
  }
}
