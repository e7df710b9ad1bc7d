package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;

/**
 * Produces a LazyValue through CacheModule.createSecureStore. It shares type and input with
 * KvStoreFactory, so only the module method tells them apart.
 */
public final class RepositoryFactory implements InstanceFactory<LazyValue> {
    public final ValueProvider<StorageFactory> storageProvider;

    public RepositoryFactory(ValueProvider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideRepository(storageProvider.get());
    }

    public static RepositoryFactory create(ValueProvider<StorageFactory> storageProvider2) {
        return new RepositoryFactory(storageProvider2);
    }

    public static LazyValue provideRepository(StorageFactory storage) {
        return (LazyValue) Checks.checkNotNull(CacheModule.INSTANCE.createSecureStore(storage));
    }
}
