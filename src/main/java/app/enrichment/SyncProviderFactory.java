/*
 * Assembles a SegmentEventProcessor from eight dependencies: event queries, an observable source,
 * a client context provider, the config provider, a session store, a session source, a logger and
 * a w_2 value. The providers are stored unread. get resolves all eight in field order and hands
 * them through newInstance to the SegmentEventProcessor constructor, producing a new processor on
 * each call. SessionStore and SessionSource, both declared in this package, are among those
 * dependencies.
 */
package app.enrichment;

import app.events3.EventQueries;

public final class SyncProviderFactory implements di.Factory {
    public final inject.Provider<EventQueries> arg0Provider;

    public final inject.Provider<ObservableSource> arg1Provider;

    public final inject.Provider<client.ClientContextProvider> arg2Provider;

    public final inject.Provider<config.ConfigProvider> arg3Provider;

    public final inject.Provider<SessionStore> arg4Provider;

    public final inject.Provider<SessionSource> arg5Provider;

    public final inject.Provider<logger.AppLogger> arg6Provider;

    /**
     * Taken as a provider like the rest; its value is read only inside get.
     */
    public final inject.Provider<io.reactivex.w_2> arg7Provider;

    public SyncProviderFactory(inject.Provider<EventQueries> arg0Provider,
                               inject.Provider<ObservableSource> arg1Provider,
                               inject.Provider<client.ClientContextProvider> arg2Provider,
                               inject.Provider<config.ConfigProvider> arg3Provider,
                               inject.Provider<SessionStore> arg4Provider,
                               inject.Provider<SessionSource> arg5Provider,
                               inject.Provider<logger.AppLogger> arg6Provider,
                               inject.Provider<io.reactivex.w_2> arg7Provider) {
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
    public SegmentEventProcessor get() {
        // All eight providers are read on every call; a caller that needs one shared processor has
        // to keep it.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get(), arg5Provider.get(), arg6Provider.get(), arg7Provider.get());
    }

    public static SyncProviderFactory create(inject.Provider<EventQueries> arg0Provider,
                                             inject.Provider<ObservableSource> arg1Provider,
                                             inject.Provider<client.ClientContextProvider> arg2Provider,
                                             inject.Provider<config.ConfigProvider> arg3Provider,
                                             inject.Provider<SessionStore> arg4Provider,
                                             inject.Provider<SessionSource> arg5Provider,
                                             inject.Provider<logger.AppLogger> arg6Provider,
                                             inject.Provider<io.reactivex.w_2> arg7Provider) {
        return new SyncProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider, arg5Provider, arg6Provider, arg7Provider);
    }

    /**
     * Argument order must match the SegmentEventProcessor constructor; a new dependency has to be
     * added in the same position here, in get, in create and in the fields.
     */
    public static SegmentEventProcessor newInstance(EventQueries arg0,
                                                    ObservableSource arg1,
                                                    client.ClientContextProvider arg2,
                                                    config.ConfigProvider arg3,
                                                    SessionStore arg4,
                                                    SessionSource arg5,
                                                    logger.AppLogger arg6,
                                                    io.reactivex.w_2 arg7) {
        return new SegmentEventProcessor(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }
}
