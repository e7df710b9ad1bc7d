/*
 * Plugs into a Single's compose call and replaces the emitted channel list with a new list holding
 * only the channels the predicate accepts, so the source list is left as it was.
 */
package de.bririlix.transformer;

import de.bririlix.data.DOEPGGridChannel;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the loaded EPG channels that the filter takes, in their order.
 */
public class ChannelTransformer implements SingleTransformer<List<DOEPGGridChannel>, List<DOEPGGridChannel>> {
    private final Predicate<DOEPGGridChannel> filter;

    public ChannelTransformer(Predicate<DOEPGGridChannel> filter) {
        this.filter = filter;
    }

    @Override
    public SingleSource<List<DOEPGGridChannel>> apply(Single<List<DOEPGGridChannel>> upstream) {
        // The filtering runs when the Single emits, and RxJava's map turns an exception thrown by
        // the predicate into the stream's error instead of a list.
        return upstream.map(channels -> {
            List<DOEPGGridChannel> kept = new ArrayList<>();
            for (DOEPGGridChannel channel : channels) {
                if (filter.test(channel)) {
                    kept.add(channel);
                }
            }
            return kept;
        });
    }
}
