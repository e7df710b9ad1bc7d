/*
 * Builds a DataSource from a q_2, a MetricSource and a Storage via
 * ConfigModule.INSTANCE.createConfigSource. The Storage can come from StoreFactory or
 * NamedStoreFactory, which both produce that type.
 */
package welredor;

import app.logging.DataSource;
import app.logging.Storage;
import com.squareup.moshi.q_2;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import source.MetricSource;

public final class SyncFactory implements Factory<DataSource> {
    public final Provider<Storage> storeProvider;
    public final Provider<MetricSource> sourceProvider;
    public final Provider<q_2> moshiProvider;

    /**
     * Parameter order (q_2, source, store) differs from the field declaration order; create and
     * provideSync use the same order as this constructor.
     */
    public SyncFactory(Provider<q_2> moshiProvider2, Provider<MetricSource> sourceProvider2, Provider<Storage> storeProvider2) {
        this.moshiProvider = moshiProvider2;
        this.sourceProvider = sourceProvider2;
        this.storeProvider = storeProvider2;
    }

    @Override
    public DataSource get() {
        // The three providers are resolved left to right on each get() before the module is
        // called.
        return provideSync(moshiProvider.get(), sourceProvider.get(), storeProvider.get());
    }

    public static SyncFactory create(Provider<q_2> moshiProvider2, Provider<MetricSource> sourceProvider2, Provider<Storage> storeProvider2) {
        return new SyncFactory(moshiProvider2, sourceProvider2, storeProvider2);
    }

    public static DataSource provideSync(q_2 moshi, MetricSource source, Storage store) {
        return (DataSource) Preconditions.checkNotNull(ConfigModule.INSTANCE.createConfigSource(moshi, source, store));
    }
}
