/*
 * Supplies an EventApi by resolving a Retrofit on every get() and passing it with the injected
 * NetworkModule to createEventApi.
 */
package welredor;

import com.welredor.android.event.api.EventApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class EventApiFactory implements Factory<EventApi> {
    public final NetworkModule module;
    public final Provider<Retrofit> retrofitProvider;

    public EventApiFactory(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public EventApi get() {
        // The Retrofit provider is called before provideEventApi runs, so any failure inside that
        // provider surfaces here before the module is reached.
        return provideEventApi(module, retrofitProvider.get());
    }

    public static EventApiFactory create(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        return new EventApiFactory(module2, retrofitProvider2);
    }

    public static EventApi provideEventApi(NetworkModule instance, Retrofit retrofit) {
        // A null from createEventApi ends in NullPointerException via checkNotNull.
        return (EventApi) Preconditions.checkNotNull(instance.createEventApi(retrofit));
    }
}
