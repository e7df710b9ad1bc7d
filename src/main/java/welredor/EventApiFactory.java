package welredor;

import com.welredor.android.event.api.EventApi;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import retrofit2.Retrofit;

/**
 * NetworkModule.createEventApi builds the EventApi from the provided Retrofit. Nothing is kept
 * between calls, so every get() repeats both steps.
 */
public final class EventApiFactory implements InstanceFactory<EventApi> {
    public final NetworkModule module;
    public final ValueProvider<Retrofit> retrofitProvider;

    public EventApiFactory(NetworkModule module2, ValueProvider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public EventApi get() {
        return provideEventApi(module, retrofitProvider.get());
    }

    public static EventApiFactory create(NetworkModule module2, ValueProvider<Retrofit> retrofitProvider2) {
        return new EventApiFactory(module2, retrofitProvider2);
    }

    public static EventApi provideEventApi(NetworkModule instance, Retrofit retrofit) {
        return (EventApi) Checks.checkNotNull(instance.createEventApi(retrofit));
    }
}
