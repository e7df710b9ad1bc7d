/*
 * Builds a Storage from an Android Context and a q_2 via the held NetworkModule's createStorage.
 * SyncFactory takes a Provider<Storage> as one of its inputs, alongside a q_2 and a MetricSource.
 */
package welredor;

import android.content.Context;
import app.logging.Storage;
import com.squareup.moshi.q_2;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StoreFactory implements Factory<Storage> {
    public final Provider<Context> contextProvider;
    public final NetworkModule module;
    public final Provider<q_2> moshiProvider;

    /**
     * Parameter order is module, context, q_2, the same order used by create and by provideStore.
     */
    public StoreFactory(NetworkModule module2, Provider<Context> contextProvider2, Provider<q_2> moshiProvider2) {
        this.module = module2;
        this.contextProvider = contextProvider2;
        this.moshiProvider = moshiProvider2;
    }

    @Override
    public Storage get() {
        return provideStore(module, contextProvider.get(), moshiProvider.get());
    }

    public static StoreFactory create(NetworkModule module2, Provider<Context> contextProvider2, Provider<q_2> moshiProvider2) {
        return new StoreFactory(module2, contextProvider2, moshiProvider2);
    }

    public static Storage provideStore(NetworkModule instance, Context context, q_2 moshi) {
        // checkNotNull throws NullPointerException if createStorage returns null.
        return (Storage) Preconditions.checkNotNull(instance.createStorage(context, moshi));
    }
}
