package welredor;

import com.welredor.android.metrics.d_2;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import tracking.MetricTracker;

/**
 * Gets a MetricTracker from the d_2 instance through NetworkModule.exposeMetricTracker.
 * MetricTracker is also the type RetrofitBuilderFactory takes a provider for.
 */
public final class MetricsApiFactory implements InstanceFactory<MetricTracker> {
    public final NetworkModule module;
    public final ValueProvider<d_2> presentationServiceProvider;

    public MetricsApiFactory(NetworkModule module2, ValueProvider<d_2> presentationServiceProvider2) {
        this.module = module2;
        this.presentationServiceProvider = presentationServiceProvider2;
    }

    @Override
    public MetricTracker get() {
        return provideMetricsApi(module, presentationServiceProvider.get());
    }

    public static MetricsApiFactory create(NetworkModule module2, ValueProvider<d_2> presentationServiceProvider2) {
        return new MetricsApiFactory(module2, presentationServiceProvider2);
    }

    public static MetricTracker provideMetricsApi(NetworkModule instance, d_2 presentationService) {
        return (MetricTracker) Checks.checkNotNull(instance.exposeMetricTracker(presentationService));
    }
}
