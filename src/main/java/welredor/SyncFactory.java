package welredor;

import app.logging.DataSource;
import app.logging.Storage;
import com.squareup.moshi.q_2;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import source.MetricSource;

/**
 * Builds a DataSource via ConfigModule.createConfigSource from q_2, a MetricSource and a Storage.
 * Two Storage factories exist, so which store backs it is set only by the binding.
 */
public final class SyncFactory implements InstanceFactory<DataSource> {
    public final ValueProvider<Storage> storeProvider;
    public final ValueProvider<MetricSource> sourceProvider;
    public final ValueProvider<q_2> moshiProvider;

    /**
     * The order is q_2, source, store in the constructor, create() and provideSync, the reverse of
     * the field declaration order.
     */
    public SyncFactory(ValueProvider<q_2> moshiProvider2, ValueProvider<MetricSource> sourceProvider2, ValueProvider<Storage> storeProvider2) {
        this.moshiProvider = moshiProvider2;
        this.sourceProvider = sourceProvider2;
        this.storeProvider = storeProvider2;
    }

    @Override
    public DataSource get() {
        return provideSync(moshiProvider.get(), sourceProvider.get(), storeProvider.get());
    }

    public static SyncFactory create(ValueProvider<q_2> moshiProvider2, ValueProvider<MetricSource> sourceProvider2, ValueProvider<Storage> storeProvider2) {
        return new SyncFactory(moshiProvider2, sourceProvider2, storeProvider2);
    }

    public static DataSource provideSync(q_2 moshi, MetricSource source, Storage store) {
        return (DataSource) Checks.checkNotNull(ConfigModule.INSTANCE.createConfigSource(moshi, source, store));
    }
}
