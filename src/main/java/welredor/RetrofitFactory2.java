/*
 * Turns a Retrofit.Builder from its provider into a Retrofit via NetworkModule.buildCdnRetrofit;
 * RetrofitBuilderFactory produces that builder type.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitFactory2 implements Factory<Retrofit> {
    public final NetworkModule module;
    public final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public RetrofitFactory2(NetworkModule module2, Provider<Retrofit.Builder> retrofitBuilderProvider2) {
        this.module = module2;
        this.retrofitBuilderProvider = retrofitBuilderProvider2;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(module, retrofitBuilderProvider.get());
    }

    public static RetrofitFactory2 create(NetworkModule module2, Provider<Retrofit.Builder> retrofitBuilderProvider2) {
        return new RetrofitFactory2(module2, retrofitBuilderProvider2);
    }

    public static Retrofit provideRetrofit(NetworkModule instance, Retrofit.Builder retrofitBuilder) {
        // checkNotNull throws NullPointerException on a null Retrofit, so a Retrofit obtained from
        // this factory is never null.
        return (Retrofit) Preconditions.checkNotNull(instance.buildCdnRetrofit(retrofitBuilder));
    }
}
