/*
 * Builds a UserIdPersister from a user id provider and event queries. get reads both providers and
 * forwards them through newInstance, creating a new persister on each call.
 */
package app.enrichment;

import user.UserIdProvider;

import app.events3.EventQueries;

public final class EventSessionProviderFactory implements di.Factory {
    public final inject.Provider<UserIdProvider> arg0Provider;
    public final inject.Provider<EventQueries> arg1Provider;

    public EventSessionProviderFactory(inject.Provider<UserIdProvider> arg0Provider,
                                       inject.Provider<EventQueries> arg1Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
    }

    @Override
    public UserIdPersister get() {
        return newInstance(arg0Provider.get(), arg1Provider.get());
    }

    public static EventSessionProviderFactory create(
            inject.Provider<UserIdProvider> arg0Provider,
            inject.Provider<EventQueries> arg1Provider) {
        return new EventSessionProviderFactory(arg0Provider, arg1Provider);
    }

    /**
     * The user id provider comes first and the queries second, matching the UserIdPersister
     * constructor.
     */
    public static UserIdPersister newInstance(UserIdProvider arg0, EventQueries arg1) {
        return new UserIdPersister(arg0, arg1);
    }
}
