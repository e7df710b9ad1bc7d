package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;

/**
 * Produces a LazyValue through the CacheModule.INSTANCE singleton's createKvStore, not through a
 * NetworkModule instance. Several other factories share this type and input.
 */
public final class KvStoreFactory implements InstanceFactory<LazyValue> {
    public final ValueProvider<StorageFactory> storageProvider;

    public KvStoreFactory(ValueProvider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideStorage(storageProvider.get());
    }

    public static KvStoreFactory create(ValueProvider<StorageFactory> storageProvider2) {
        return new KvStoreFactory(storageProvider2);
    }

    public static LazyValue provideStorage(StorageFactory storage) {
        return (LazyValue) Checks.checkNotNull(CacheModule.INSTANCE.createKvStore(storage));
    }
}
