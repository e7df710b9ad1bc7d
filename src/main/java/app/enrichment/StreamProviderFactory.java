/*
 * Produces a SessionManager from seven dependencies: two LazyValue instances, a user id provider,
 * the config provider, a logger and two function values. One function returns a String and the
 * other a Long. Unlike the other factories here, it implements Dagger's typed Factory with
 * javax.inject providers. get reads all seven providers in order and passes them through
 * newInstance to the SessionManager constructor.
 */
package app.enrichment;

import app.logging.LazyValue;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.jvm.functions.Function0;
import user.UserIdProvider;

public final class StreamProviderFactory implements Factory<SessionManager> {
    /**
     * The two LazyValue providers share a type, so only their position tells them apart. Swapping
     * arg0 and arg1 here or in newInstance still compiles, but hands SessionManager the wrong
     * values.
     */
    public final Provider<LazyValue> arg0Provider;

    public final Provider<LazyValue> arg1Provider;

    public final Provider<UserIdProvider> arg2Provider;

    public final Provider<config.ConfigProvider> arg3Provider;

    public final Provider<logging.AppLogger> arg4Provider;

    /**
     * arg5 makes new session ids and arg6 gives the current time; they must stay in constructor
     * order.
     */
    public final Provider<Function0<String>> arg5Provider;

    public final Provider<Function0<Long>> arg6Provider;

    public StreamProviderFactory(Provider<LazyValue> arg0Provider,
                                 Provider<LazyValue> arg1Provider,
                                 Provider<UserIdProvider> arg2Provider,
                                 Provider<config.ConfigProvider> arg3Provider,
                                 Provider<logging.AppLogger> arg4Provider,
                                 Provider<Function0<String>> arg5Provider,
                                 Provider<Function0<Long>> arg6Provider) {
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
        // Each provider is read once per call, and the two function values are passed along
        // without being invoked.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get(), arg5Provider.get(), arg6Provider.get());
    }

    public static StreamProviderFactory create(Provider<LazyValue> arg0Provider,
                                               Provider<LazyValue> arg1Provider,
                                               Provider<UserIdProvider> arg2Provider,
                                               Provider<config.ConfigProvider> arg3Provider,
                                               Provider<logging.AppLogger> arg4Provider,
                                               Provider<Function0<String>> arg5Provider,
                                               Provider<Function0<Long>> arg6Provider) {
        return new StreamProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider, arg5Provider, arg6Provider);
    }

    /**
     * Keeps the constructor's seven-argument order exactly and builds a new SessionManager on
     * every call.
     */
    public static SessionManager newInstance(LazyValue arg0,
                                             LazyValue arg1,
                                             UserIdProvider arg2,
                                             config.ConfigProvider arg3,
                                             logging.AppLogger arg4,
                                             Function0<String> arg5,
                                             Function0<Long> arg6) {
        return new SessionManager(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }
}
