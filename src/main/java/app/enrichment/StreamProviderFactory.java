package app.enrichment;

import app.logging.LazyValue;

import user.UserIdProvider;

public final class StreamProviderFactory implements di.Factory {
    /**
     * Two LazyValue providers share one type, so swapping them still compiles; only position tells
     * them apart.
     */
    public final inject.Provider<LazyValue> arg0Provider;

    public final inject.Provider<LazyValue> arg1Provider;

    public final inject.Provider<UserIdProvider> arg2Provider;

    public final inject.Provider<config.ConfigProvider> arg3Provider;

    public final inject.Provider<logger.AppLogger> arg4Provider;

    /**
     * The two TimeProvider providers are also the same type: arg5 and arg6 must stay in
     * constructor order.
     */
    public final inject.Provider<time.TimeProvider> arg5Provider;

    public final inject.Provider<time.TimeProvider> arg6Provider;

    public StreamProviderFactory(inject.Provider<LazyValue> arg0Provider,
                                 inject.Provider<LazyValue> arg1Provider,
                                 inject.Provider<UserIdProvider> arg2Provider,
                                 inject.Provider<config.ConfigProvider> arg3Provider,
                                 inject.Provider<logger.AppLogger> arg4Provider,
                                 inject.Provider<time.TimeProvider> arg5Provider,
                                 inject.Provider<time.TimeProvider> arg6Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
        this.arg3Provider = arg3Provider;
        this.arg4Provider = arg4Provider;
        this.arg5Provider = arg5Provider;
        this.arg6Provider = arg6Provider;
    }

    @Override
    public SessionManager get() {
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get(), arg5Provider.get(), arg6Provider.get());
    }

    /**
     * Stores the providers only; resolution waits for get().
     */
    public static StreamProviderFactory create(inject.Provider<LazyValue> arg0Provider,
                                               inject.Provider<LazyValue> arg1Provider,
                                               inject.Provider<UserIdProvider> arg2Provider,
                                               inject.Provider<config.ConfigProvider> arg3Provider,
                                               inject.Provider<logger.AppLogger> arg4Provider,
                                               inject.Provider<time.TimeProvider> arg5Provider,
                                               inject.Provider<time.TimeProvider> arg6Provider) {
        return new StreamProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider, arg5Provider, arg6Provider);
    }

    public static SessionManager newInstance(LazyValue arg0,
                                             LazyValue arg1,
                                             UserIdProvider arg2,
                                             config.ConfigProvider arg3,
                                             logger.AppLogger arg4,
                                             time.TimeProvider arg5,
                                             time.TimeProvider arg6) {
        return new SessionManager(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }
}
