/*
 * Supplies a LazyValue by resolving a StorageFactory and passing it to
 * NetworkApiModule.INSTANCE.createStore. This is the third module among the LazyValue factories
 * here, after EngineModule and CacheModule.
 */
package welredor;

import app.logging.LazyValue;
import app.logging.StorageFactory;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackerFactory implements Factory<LazyValue> {
    public final Provider<StorageFactory> storageProvider;

    public TrackerFactory(Provider<StorageFactory> storageProvider2) {
        this.storageProvider = storageProvider2;
    }

    @Override
    public LazyValue get() {
        return provideTracker(storageProvider.get());
    }

    public static TrackerFactory create(Provider<StorageFactory> storageProvider2) {
        return new TrackerFactory(storageProvider2);
    }

    public static LazyValue provideTracker(StorageFactory storage) {
        // checkNotNull throws NullPointerException if createStore returns null.
        return (LazyValue) Preconditions.checkNotNull(NetworkApiModule.INSTANCE.createStore(storage));
    }
}
