/*
 * Builds a Storage from a name String, an Android Context and a q_2 via
 * ConfigModule.INSTANCE.createConfigRepository. StoreFactory produces the same Storage type, but
 * through an injected NetworkModule and without a name.
 */
package welredor;

import android.content.Context;
import app.logging.Storage;
import com.squareup.moshi.q_2;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NamedStoreFactory implements Factory<Storage> {
    public final Provider<Context> contextProvider;
    /**
     * Any Provider<String> fits here. EndpointFactory, StringValueFactory and UserAgentFactory all
     * produce Strings, so the binding chosen decides which name the store gets.
     */
    public final Provider<String> nameProvider;
    public final Provider<q_2> moshiProvider;

    public NamedStoreFactory(Provider<String> nameProvider2, Provider<Context> contextProvider2, Provider<q_2> moshiProvider2) {
        this.nameProvider = nameProvider2;
        this.contextProvider = contextProvider2;
        this.moshiProvider = moshiProvider2;
    }

    @Override
    public Storage get() {
        // Providers are resolved in the order name, context, q_2.
        return provideNamedStore(nameProvider.get(), contextProvider.get(), moshiProvider.get());
    }

    public static NamedStoreFactory create(Provider<String> nameProvider2, Provider<Context> contextProvider2, Provider<q_2> moshiProvider2) {
        return new NamedStoreFactory(nameProvider2, contextProvider2, moshiProvider2);
    }

    public static Storage provideNamedStore(String name, Context context, q_2 moshi) {
        return (Storage) Preconditions.checkNotNull(ConfigModule.INSTANCE.createConfigRepository(name, context, moshi));
    }
}
