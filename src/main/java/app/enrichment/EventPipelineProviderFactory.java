/*
 * Wires an EventPublisher from eight dependencies: the event API, stored event queries, a network
 * error handler, a metric tracker, a logger, the config provider, an event tracker and a coroutine
 * scope. Each is held as a provider and read only when get runs. get forwards all eight values to
 * newInstance and from there to the EventPublisher constructor, in the same order. create is a
 * static way to build the factory; newInstance serves callers that already hold concrete values.
 */
package app.enrichment;

import com.welredor.android.event.api.EventApi;

import app.events2.EventTracker;
import app.events3.EventQueries;

import network.NetworkErrorHandler;

import tasks.CoroutineScope;

public final class EventPipelineProviderFactory implements di.Factory {
    public final inject.Provider<EventApi> arg0Provider;

    public final inject.Provider<EventQueries> arg1Provider;

    public final inject.Provider<NetworkErrorHandler> arg2Provider;

    public final inject.Provider<metrics.MetricTracker> arg3Provider;

    public final inject.Provider<logger.AppLogger> arg4Provider;

    public final inject.Provider<config.ConfigProvider> arg5Provider;

    public final inject.Provider<EventTracker> arg6Provider;

    public final inject.Provider<CoroutineScope> arg7Provider;

    public EventPipelineProviderFactory(inject.Provider<EventApi> arg0Provider,
                                        inject.Provider<EventQueries> arg1Provider,
                                        inject.Provider<NetworkErrorHandler> arg2Provider,
                                        inject.Provider<metrics.MetricTracker> arg3Provider,
                                        inject.Provider<logger.AppLogger> arg4Provider,
                                        inject.Provider<config.ConfigProvider> arg5Provider,
                                        inject.Provider<EventTracker> arg6Provider,
                                        inject.Provider<CoroutineScope> arg7Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
        this.arg3Provider = arg3Provider;
        this.arg4Provider = arg4Provider;
        this.arg5Provider = arg5Provider;
        this.arg6Provider = arg6Provider;
        this.arg7Provider = arg7Provider;
    }

    @Override
    public EventPublisher get() {
        // Providers are read in field order, arg0 through arg7; each call builds a separate
        // publisher, so code that needs one shared publisher must keep it outside this class.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get(), arg5Provider.get(), arg6Provider.get(), arg7Provider.get());
    }

    /**
     * Takes the eight providers in the same order as the constructor and returns a new factory.
     */
    public static EventPipelineProviderFactory create(inject.Provider<EventApi> arg0Provider,
                                                      inject.Provider<EventQueries> arg1Provider,
                                                      inject.Provider<NetworkErrorHandler> arg2Provider,
                                                      inject.Provider<metrics.MetricTracker> arg3Provider,
                                                      inject.Provider<logger.AppLogger> arg4Provider,
                                                      inject.Provider<config.ConfigProvider> arg5Provider,
                                                      inject.Provider<EventTracker> arg6Provider,
                                                      inject.Provider<CoroutineScope> arg7Provider) {
        return new EventPipelineProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider, arg5Provider, arg6Provider, arg7Provider);
    }

    /**
     * Parameter order is the contract with EventPublisher's constructor. A new dependency has to
     * be added in the same position to the fields, the constructor, create, get and this method.
     */
    public static EventPublisher newInstance(EventApi arg0,
                                             EventQueries arg1,
                                             NetworkErrorHandler arg2,
                                             metrics.MetricTracker arg3,
                                             logger.AppLogger arg4,
                                             config.ConfigProvider arg5,
                                             EventTracker arg6,
                                             CoroutineScope arg7) {
        return new EventPublisher(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }
}
