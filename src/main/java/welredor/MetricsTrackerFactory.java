package welredor;

import app.events3.EventQueries;
import app.logging.LazyValue;
import app.metrics.MetricsRecorder;
import client.ClientContextProvider;
import com.welredor.android.device.DeviceArchitecture;
import com.welredor.android.metrics.d_2;
import config.ConfigProvider;
import inject.Checks;
import inject.InstanceFactory;
import io.reactivex.o_2;
import providers.ValueProvider;
import source.MetricSource;
import time.TimeProvider;
import tracking.PresentationService;
import user.UserIdProvider;

/**
 * Assembles the d_2 instance from the module and twelve providers via
 * NetworkModule.createMetricTracker. Every get() resolves all twelve again, in argument order.
 */
public final class MetricsTrackerFactory implements InstanceFactory<d_2> {
    public final ValueProvider<DeviceArchitecture> architectureProvider;
    public final ValueProvider<ClientContextProvider> clientContextProvider;
    public final ValueProvider<ConfigProvider> configProvider;
    public final ValueProvider<EventQueries> eventQueriesProvider;
    public final ValueProvider<o_2> eventsProvider;
    /**
     * LazyValue is produced by several storage factories, so which store arrives here depends only
     * on the binding.
     */
    public final ValueProvider<LazyValue> kvStoreProvider;
    public final ValueProvider<MetricSource> metricSourceProvider;
    public final ValueProvider<PresentationService> metricTrackerSourceProvider;
    public final ValueProvider<MetricsRecorder> metricsRecorderProvider;
    /**
     * Two providers share the TimeProvider type, so the compiler cannot catch a swap. Constructor,
     * create() and get() must keep nowTimeProvider before nanoTimeProvider.
     */
    public final ValueProvider<TimeProvider> nanoTimeProvider;
    public final ValueProvider<TimeProvider> nowTimeProvider;
    public final NetworkModule module;
    public final ValueProvider<UserIdProvider> userIdProvider;

    /**
     * Parameter order differs from field declaration order. The TimeProvider passed as
     * timeProvider is stored in nowTimeProvider.
     */
    public MetricsTrackerFactory(NetworkModule module2, ValueProvider<o_2> eventsProvider2, ValueProvider<ConfigProvider> configProvider2, ValueProvider<UserIdProvider> userIdProvider2, ValueProvider<LazyValue> kvStoreProvider2, ValueProvider<EventQueries> eventQueriesProvider2, ValueProvider<MetricsRecorder> metricsRecorderProvider2, ValueProvider<ClientContextProvider> clientContextProvider2, ValueProvider<MetricSource> metricSourceProvider2, ValueProvider<PresentationService> metricTrackerSourceProvider2, ValueProvider<TimeProvider> timeProvider, ValueProvider<TimeProvider> nanoTimeProvider2, ValueProvider<DeviceArchitecture> architectureProvider2) {
        this.module = module2;
        this.eventsProvider = eventsProvider2;
        this.configProvider = configProvider2;
        this.userIdProvider = userIdProvider2;
        this.kvStoreProvider = kvStoreProvider2;
        this.eventQueriesProvider = eventQueriesProvider2;
        this.metricsRecorderProvider = metricsRecorderProvider2;
        this.clientContextProvider = clientContextProvider2;
        this.metricSourceProvider = metricSourceProvider2;
        this.metricTrackerSourceProvider = metricTrackerSourceProvider2;
        this.nowTimeProvider = timeProvider;
        this.nanoTimeProvider = nanoTimeProvider2;
        this.architectureProvider = architectureProvider2;
    }

    @Override
    public d_2 get() {
        // Argument positions mirror createMetricTracker: nowTimeProvider feeds dateProvider, and
        // nanoTimeProvider feeds getNanosProvider.
        return provideMetricsTracker(module, eventsProvider.get(), configProvider.get(), userIdProvider.get(), kvStoreProvider.get(), eventQueriesProvider.get(), metricsRecorderProvider.get(), clientContextProvider.get(), metricSourceProvider.get(), metricTrackerSourceProvider.get(), nowTimeProvider.get(), nanoTimeProvider.get(), architectureProvider.get());
    }

    public static MetricsTrackerFactory create(NetworkModule module2, ValueProvider<o_2> eventsProvider2, ValueProvider<ConfigProvider> configProvider2, ValueProvider<UserIdProvider> userIdProvider2, ValueProvider<LazyValue> kvStoreProvider2, ValueProvider<EventQueries> eventQueriesProvider2, ValueProvider<MetricsRecorder> metricsRecorderProvider2, ValueProvider<ClientContextProvider> clientContextProvider2, ValueProvider<MetricSource> metricSourceProvider2, ValueProvider<PresentationService> metricTrackerSourceProvider2, ValueProvider<TimeProvider> timeProvider, ValueProvider<TimeProvider> nanoTimeProvider2, ValueProvider<DeviceArchitecture> architectureProvider2) {
        return new MetricsTrackerFactory(module2, eventsProvider2, configProvider2, userIdProvider2, kvStoreProvider2, eventQueriesProvider2, metricsRecorderProvider2, clientContextProvider2, metricSourceProvider2, metricTrackerSourceProvider2, timeProvider, nanoTimeProvider2, architectureProvider2);
    }

    public static d_2 provideMetricsTracker(NetworkModule instance, o_2 events, ConfigProvider configProvider2, UserIdProvider userIdProvider2, LazyValue kvStore, EventQueries eventQueries, MetricsRecorder metricsRecorder, ClientContextProvider clientContextProvider2, MetricSource metricSource, PresentationService metricTrackerSource, TimeProvider dateProvider, TimeProvider getNanosProvider, DeviceArchitecture architecture) {
        return (d_2) Checks.checkNotNull(instance.createMetricTracker(events, configProvider2, userIdProvider2, kvStore, eventQueries, metricsRecorder, clientContextProvider2, metricSource, metricTrackerSource, dateProvider, getNanosProvider, architecture));
    }
}
