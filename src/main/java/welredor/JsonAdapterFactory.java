/*
 * Supplies a JsonAdapter by resolving a q_2 from its provider and passing it to
 * ConfigModule.INSTANCE.createRequestErrorAdapter.
 */
package welredor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.q_2;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class JsonAdapterFactory implements Factory<JsonAdapter> {
    public final Provider<q_2> moshiProvider;

    public JsonAdapterFactory(Provider<q_2> moshiProvider2) {
        this.moshiProvider = moshiProvider2;
    }

    @Override
    public JsonAdapter get() {
        return provideJsonAdapter(moshiProvider.get());
    }

    public static JsonAdapterFactory create(Provider<q_2> moshiProvider2) {
        return new JsonAdapterFactory(moshiProvider2);
    }

    public static JsonAdapter provideJsonAdapter(q_2 moshi) {
        // The raw JsonAdapter type carries no element type, and checkNotNull throws
        // NullPointerException if the module returns null.
        return (JsonAdapter) Preconditions.checkNotNull(ConfigModule.INSTANCE.createRequestErrorAdapter(moshi));
    }
}
