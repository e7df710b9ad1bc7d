/*
 * Provides a q_2 produced by NetworkModule.createMoshi; JsonAdapterFactory, NamedStoreFactory,
 * StoreFactory and SyncFactory each take a Provider<q_2> as input.
 */
package welredor;

import com.squareup.moshi.q_2;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class MoshiFactory implements Factory<q_2> {
    public final NetworkModule module;

    public MoshiFactory(NetworkModule module2) {
        this.module = module2;
    }

    @Override
    public q_2 get() {
        return provideMoshi(module);
    }

    public static MoshiFactory create(NetworkModule module2) {
        return new MoshiFactory(module2);
    }

    public static q_2 provideMoshi(NetworkModule instance) {
        // Called afresh on each get(); a null result triggers NullPointerException in
        // checkNotNull.
        return (q_2) Preconditions.checkNotNull(instance.createMoshi());
    }
}
