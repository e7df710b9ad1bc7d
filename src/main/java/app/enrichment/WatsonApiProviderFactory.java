/*
 * Wraps one API provider. get reads it and builds a new information repository on each call
 * through newInstance; create is a static shorthand for the constructor.
 */
package app.enrichment;

import com.welredor.android.event.api.WatsonApi;

public final class WatsonApiProviderFactory implements di.Factory {
    public final inject.Provider<WatsonApi> arg0Provider;

    public WatsonApiProviderFactory(inject.Provider<WatsonApi> arg0Provider) {
        this.arg0Provider = arg0Provider;
    }

    @Override
    public WatsonInformationRepository get() {
        return newInstance(arg0Provider.get());
    }

    public static WatsonApiProviderFactory create(inject.Provider<WatsonApi> arg0Provider) {
        return new WatsonApiProviderFactory(arg0Provider);
    }

    public static WatsonInformationRepository newInstance(WatsonApi arg0) {
        return new WatsonInformationRepository(arg0);
    }
}
