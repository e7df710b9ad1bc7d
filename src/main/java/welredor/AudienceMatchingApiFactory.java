/*
 * Supplies an AudienceMatchingApi by taking a Retrofit from the provider and passing it to the
 * shared NetworkApiModule.INSTANCE, so no module object is injected.
 */
package welredor;

import com.welredor.android.thirdparty.api.AudienceMatchingApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AudienceMatchingApiFactory implements Factory<AudienceMatchingApi> {
    public final Provider<Retrofit> retrofitProvider;

    public AudienceMatchingApiFactory(Provider<Retrofit> retrofitProvider2) {
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public AudienceMatchingApi get() {
        return provideAudienceMatchingApi(retrofitProvider.get());
    }

    public static AudienceMatchingApiFactory create(Provider<Retrofit> retrofitProvider2) {
        return new AudienceMatchingApiFactory(retrofitProvider2);
    }

    public static AudienceMatchingApi provideAudienceMatchingApi(Retrofit retrofit) {
        // A null result from createAudienceMatchingApi makes checkNotNull throw
        // NullPointerException instead of being handed out.
        return (AudienceMatchingApi) Preconditions.checkNotNull(NetworkApiModule.INSTANCE.createAudienceMatchingApi(retrofit));
    }
}
