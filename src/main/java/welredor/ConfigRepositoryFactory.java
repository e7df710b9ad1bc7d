package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;

/**
 * One of several factories that turn a StorageFactory into a LazyValue. This one uses
 * EngineModule.createStateRepository, so the type alone does not say which store a binding gets.
 */
public final class ConfigRepositoryFactory implements InstanceFactory<LazyValue> {
    public final ValueProvider<StorageFactory> storageProvider;

    public ConfigRepositoryFactory(ValueProvider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideConfigRepository(storageProvider.get());
    }

    public static ConfigRepositoryFactory create(ValueProvider<StorageFactory> storageProvider2) {
        return new ConfigRepositoryFactory(storageProvider2);
    }

    public static LazyValue provideConfigRepository(StorageFactory storage) {
        return (LazyValue) Checks.checkNotNull(EngineModule.INSTANCE.createStateRepository(storage));
    }
}
