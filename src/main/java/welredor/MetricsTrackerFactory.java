/*
 * Feeds a long list of collaborators into one MetricTrackerImpl. The constructor, create and
 * provideMetricsTracker all share one positional parameter order, and that order is the contract
 * callers must keep. Two inputs share the TimeProvider type, so swapping them still compiles but
 * changes which TimeProvider reaches each position of createMetricTracker.
 */
package welredor;

import app.events3.EventQueries;
import app.logging.LazyValue;
import app.metrics.MetricsRecorder;
import client.ClientContextProvider;
import com.welredor.android.device.DeviceArchitecture;
import com.welredor.android.metrics.MetricTrackerImpl;
import config.ConfigProvider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.o_2;
import javax.inject.Provider;
import source.MetricSource;
import time.TimeProvider;
import tracking.PresentationService;
import user.UserIdProvider;

/**
 * Assembles the MetricTrackerImpl instance from the module and twelve providers via
 * NetworkModule.createMetricTracker. Every get() resolves all twelve again, in argument order.
 */
public final class MetricsTrackerFactory implements Factory<MetricTrackerImpl> {
    public final Provider<DeviceArchitecture> architectureProvider;
    public final Provider<ClientContextProvider> clientContextProvider;
    public final Provider<ConfigProvider> configProvider;
    public final Provider<EventQueries> eventQueriesProvider;
    /**
     * Supplies the o_2 value passed first to createMetricTracker.
     */
    public final Provider<o_2> eventsProvider;
    public final Provider<LazyValue> kvStoreProvider;
    public final Provider<MetricSource> metricSourceProvider;
    /**
     * Typed Provider<PresentationService>; its value fills the metricTrackerSource parameter of
     * createMetricTracker.
     */
    public final Provider<PresentationService> metricTrackerSourceProvider;
    public final Provider<MetricsRecorder> metricsRecorderProvider;
    /**
     * Second of the two TimeProvider providers; its value is passed as the getNanosProvider
     * argument, right after the value from nowTimeProvider.
     */
    public final Provider<TimeProvider> nanoTimeProvider;
    /**
     * Filled from the constructor parameter timeProvider and passed as dateProvider. The compiler
     * cannot tell it apart from nanoTimeProvider, since both are Provider<TimeProvider>.
     */
    public final Provider<TimeProvider> nowTimeProvider;
    public final NetworkModule module;
    public final Provider<UserIdProvider> userIdProvider;

    /**
     * Parameters follow createMetricTracker's order: events, config, user id, key-value store,
     * event queries, recorder, client context, metric source, tracker source, two time providers,
     * architecture. The field declarations above are sorted differently, so match them by name
     * when editing.
     */
    public MetricsTrackerFactory(NetworkModule module2, Provider<o_2> eventsProvider2, Provider<ConfigProvider> configProvider2, Provider<UserIdProvider> userIdProvider2, Provider<LazyValue> kvStoreProvider2, Provider<EventQueries> eventQueriesProvider2, Provider<MetricsRecorder> metricsRecorderProvider2, Provider<ClientContextProvider> clientContextProvider2, Provider<MetricSource> metricSourceProvider2, Provider<PresentationService> metricTrackerSourceProvider2, Provider<TimeProvider> timeProvider, Provider<TimeProvider> nanoTimeProvider2, Provider<DeviceArchitecture> architectureProvider2) {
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
    public MetricTrackerImpl get() {
        // Java evaluates these arguments left to right, so a provider that throws stops the
        // remaining ones from being called. For example, if configProvider fails, userIdProvider
        // through architectureProvider are never asked.
        return provideMetricsTracker(module, eventsProvider.get(), configProvider.get(), userIdProvider.get(), kvStoreProvider.get(), eventQueriesProvider.get(), metricsRecorderProvider.get(), clientContextProvider.get(), metricSourceProvider.get(), metricTrackerSourceProvider.get(), nowTimeProvider.get(), nanoTimeProvider.get(), architectureProvider.get());
    }

    /**
     * Takes the same thirteen arguments in the same order as the constructor and only forwards
     * them.
     */
    public static MetricsTrackerFactory create(NetworkModule module2, Provider<o_2> eventsProvider2, Provider<ConfigProvider> configProvider2, Provider<UserIdProvider> userIdProvider2, Provider<LazyValue> kvStoreProvider2, Provider<EventQueries> eventQueriesProvider2, Provider<MetricsRecorder> metricsRecorderProvider2, Provider<ClientContextProvider> clientContextProvider2, Provider<MetricSource> metricSourceProvider2, Provider<PresentationService> metricTrackerSourceProvider2, Provider<TimeProvider> timeProvider, Provider<TimeProvider> nanoTimeProvider2, Provider<DeviceArchitecture> architectureProvider2) {
        return new MetricsTrackerFactory(module2, eventsProvider2, configProvider2, userIdProvider2, kvStoreProvider2, eventQueriesProvider2, metricsRecorderProvider2, clientContextProvider2, metricSourceProvider2, metricTrackerSourceProvider2, timeProvider, nanoTimeProvider2, architectureProvider2);
    }

    public static MetricTrackerImpl provideMetricsTracker(NetworkModule instance, o_2 events, ConfigProvider configProvider2, UserIdProvider userIdProvider2, LazyValue kvStore, EventQueries eventQueries, MetricsRecorder metricsRecorder, ClientContextProvider clientContextProvider2, MetricSource metricSource, PresentationService metricTrackerSource, TimeProvider dateProvider, TimeProvider getNanosProvider, DeviceArchitecture architecture) {
        // The module instance is the receiver rather than an argument, so createMetricTracker sees
        // twelve values; a null result fails checkNotNull with NullPointerException.
        return (MetricTrackerImpl) Preconditions.checkNotNull(instance.createMetricTracker(events, configProvider2, userIdProvider2, kvStore, eventQueries, metricsRecorder, clientContextProvider2, metricSource, metricTrackerSource, dateProvider, getNanosProvider, architecture));
    }
}
