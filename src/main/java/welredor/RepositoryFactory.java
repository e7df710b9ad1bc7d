/*
 * Supplies a LazyValue by resolving a StorageFactory and passing it to
 * CacheModule.INSTANCE.createSecureStore. A StorageFactory-typed input also feeds KvStoreFactory,
 * ConfigRepositoryFactory and TrackerFactory.
 */
package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<LazyValue> {
    public final Provider<StorageFactory> storageProvider;

    public RepositoryFactory(Provider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideRepository(storageProvider.get());
    }

    public static RepositoryFactory create(Provider<StorageFactory> storageProvider2) {
        return new RepositoryFactory(storageProvider2);
    }

    public static LazyValue provideRepository(StorageFactory storage) {
        // A null from createSecureStore leads to NullPointerException via checkNotNull.
        return (LazyValue) Preconditions.checkNotNull(CacheModule.INSTANCE.createSecureStore(storage));
    }
}
