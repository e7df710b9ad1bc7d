/*
 * Supplies a LazyValue by resolving a StorageFactory and passing it to
 * CacheModule.INSTANCE.createKvStore. RepositoryFactory uses the same module and input type but
 * calls createSecureStore instead.
 */
package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class KvStoreFactory implements Factory<LazyValue> {
    public final Provider<StorageFactory> storageProvider;

    public KvStoreFactory(Provider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideStorage(storageProvider.get());
    }

    public static KvStoreFactory create(Provider<StorageFactory> storageProvider2) {
        return new KvStoreFactory(storageProvider2);
    }

    public static LazyValue provideStorage(StorageFactory storage) {
        // checkNotNull turns a null from createKvStore into a NullPointerException.
        return (LazyValue) Preconditions.checkNotNull(CacheModule.INSTANCE.createKvStore(storage));
    }
}
