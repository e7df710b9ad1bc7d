/*
 * Each get() resolves the MetricTrackerImpl provider before calling the module.
 * MetricsTrackerFactory in this document produces that MetricTrackerImpl type, so the two
 * factories can be chained.
 */
package welredor;

import com.welredor.android.metrics.MetricTrackerImpl;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import tracking.MetricTracker;

/**
 * Gets a MetricTracker from the MetricTrackerImpl instance through NetworkModule.exposeMetricTracker.
 * MetricTracker is also the type RetrofitBuilderFactory takes a provider for.
 */
public final class MetricsApiFactory implements Factory<MetricTracker> {
    public final NetworkModule module;
    /**
     * Yields the MetricTrackerImpl argument for exposeMetricTracker and is resolved once per
     * get().
     */
    public final Provider<MetricTrackerImpl> presentationServiceProvider;

    public MetricsApiFactory(NetworkModule module2, Provider<MetricTrackerImpl> presentationServiceProvider2) {
        this.module = module2;
        this.presentationServiceProvider = presentationServiceProvider2;
    }

    @Override
    public MetricTracker get() {
        return provideMetricsApi(module, presentationServiceProvider.get());
    }

    public static MetricsApiFactory create(NetworkModule module2, Provider<MetricTrackerImpl> presentationServiceProvider2) {
        return new MetricsApiFactory(module2, presentationServiceProvider2);
    }

    public static MetricTracker provideMetricsApi(NetworkModule instance, MetricTrackerImpl presentationService) {
        // A null from exposeMetricTracker makes checkNotNull throw NullPointerException, so a
        // MetricTracker obtained through this factory is never null.
        return (MetricTracker) Preconditions.checkNotNull(instance.exposeMetricTracker(presentationService));
    }
}
