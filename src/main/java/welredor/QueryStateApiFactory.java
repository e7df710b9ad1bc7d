/*
 * Supplies a QueryStateApi by resolving a Retrofit on each get() and passing it with the held
 * NetworkModule to createQueryStateApi.
 */
package welredor;

import com.welredor.android.state.api.QueryStateApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class QueryStateApiFactory implements Factory<QueryStateApi> {
    public final NetworkModule module;
    /**
     * Only get() reads this provider; create and the constructor store it without calling it, so
     * building the factory never resolves a Retrofit.
     */
    public final Provider<Retrofit> retrofitProvider;

    public QueryStateApiFactory(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public QueryStateApi get() {
        return provideQueryStateApi(module, retrofitProvider.get());
    }

    public static QueryStateApiFactory create(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        return new QueryStateApiFactory(module2, retrofitProvider2);
    }

    public static QueryStateApi provideQueryStateApi(NetworkModule instance, Retrofit retrofit) {
        // checkNotNull throws NullPointerException if the module returns null.
        return (QueryStateApi) Preconditions.checkNotNull(instance.createQueryStateApi(retrofit));
    }
}
