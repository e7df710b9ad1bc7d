/*
 * Hands out one o_2 value; ContextualProcessorProviderFactory and SyncProviderFactory take this
 * type as a dependency.
 */
package app.enrichment;

import io.reactivex.o_2;

public interface ObservableSource {
    o_2 observable();
}
