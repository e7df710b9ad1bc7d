/*
 * Creates a GeoInfoCache from the event API and a time provider; get reads both providers on each
 * call and routes the values through newInstance.
 */
package app.enrichment;

import com.welredor.android.event.api.EventApi;

public final class EventApiProviderFactory implements di.Factory {
    public final inject.Provider<EventApi> arg0Provider;
    public final inject.Provider<time.TimeProvider> arg1Provider;

    public EventApiProviderFactory(inject.Provider<EventApi> arg0Provider,
                                   inject.Provider<time.TimeProvider> arg1Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
    }

    @Override
    public GeoInfoCache get() {
        return newInstance(arg0Provider.get(), arg1Provider.get());
    }

    public static EventApiProviderFactory create(inject.Provider<EventApi> arg0Provider,
                                                 inject.Provider<time.TimeProvider> arg1Provider) {
        return new EventApiProviderFactory(arg0Provider, arg1Provider);
    }

    /**
     * The time provider goes second, matching the GeoInfoCache constructor; each call returns a
     * new cache, so two get calls never share an instance.
     */
    public static GeoInfoCache newInstance(EventApi arg0, time.TimeProvider arg1) {
        return new GeoInfoCache(arg0, arg1);
    }
}
