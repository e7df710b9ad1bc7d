package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;

/**
 * Produces a LazyValue through NetworkApiModule.createStore. Other factories give the same type
 * from the same StorageFactory input.
 */
public final class TrackerFactory implements InstanceFactory<LazyValue> {
    public final ValueProvider<StorageFactory> storageProvider;

    public TrackerFactory(ValueProvider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideTracker(storageProvider.get());
    }

    public static TrackerFactory create(ValueProvider<StorageFactory> storageProvider2) {
        return new TrackerFactory(storageProvider2);
    }

    public static LazyValue provideTracker(StorageFactory storage) {
        return (LazyValue) Checks.checkNotNull(NetworkApiModule.INSTANCE.createStore(storage));
    }
}
