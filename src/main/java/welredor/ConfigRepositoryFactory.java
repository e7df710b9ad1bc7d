/*
 * Supplies a LazyValue by resolving a StorageFactory and passing it to
 * EngineModule.INSTANCE.createStateRepository; KvStoreFactory, RepositoryFactory and
 * TrackerFactory provide the same LazyValue type from other module methods.
 */
package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigRepositoryFactory implements Factory<LazyValue> {
    public final Provider<StorageFactory> storageProvider;

    public ConfigRepositoryFactory(Provider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideConfigRepository(storageProvider.get());
    }

    public static ConfigRepositoryFactory create(Provider<StorageFactory> storageProvider2) {
        return new ConfigRepositoryFactory(storageProvider2);
    }

    public static LazyValue provideConfigRepository(StorageFactory storage) {
        // A null from createStateRepository surfaces as a NullPointerException from checkNotNull.
        return (LazyValue) Preconditions.checkNotNull(EngineModule.INSTANCE.createStateRepository(storage));
    }
}
