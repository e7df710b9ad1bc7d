/*
 * Dagger factory for ContextualInformationApi. get pulls a Retrofit from retrofitProvider and
 * hands it to EventApis.INSTANCE.contextualInformationApi. Preconditions.checkNotNull turns a null
 * result into a NullPointerException.
 */
package welredor;

import com.welredor.android.event.api.ContextualInformationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ContextualInformationApiFactory implements Factory<ContextualInformationApi> {
  public final Provider<Retrofit> retrofitProvider;

  public ContextualInformationApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ContextualInformationApi get() {
    // A Retrofit is requested on every call, so whether successive results share one Retrofit
    // depends on how retrofitProvider is bound.
    return provideContextualInformationApi(retrofitProvider.get());
  }

  public static ContextualInformationApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ContextualInformationApiFactory(retrofitProvider);
  }

  public static ContextualInformationApi provideContextualInformationApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(EventApis.INSTANCE.contextualInformationApi(retrofit));
  }
}
