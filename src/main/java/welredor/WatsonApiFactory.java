/*
 * Dagger factory for WatsonApi. get requests a Retrofit from retrofitProvider and hands it to
 * EventApis.INSTANCE.watsonApi, and Preconditions.checkNotNull throws NullPointerException instead
 * of returning a null API object.
 */
package welredor;

import com.welredor.android.event.api.WatsonApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class WatsonApiFactory implements Factory<WatsonApi> {
  public final Provider<Retrofit> retrofitProvider;

  public WatsonApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WatsonApi get() {
    return provideWatsonApi(retrofitProvider.get());
  }

  public static WatsonApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new WatsonApiFactory(retrofitProvider);
  }

  public static WatsonApi provideWatsonApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(EventApis.INSTANCE.watsonApi(retrofit));
  }
}
