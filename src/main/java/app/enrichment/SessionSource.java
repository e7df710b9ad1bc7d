package app.enrichment;

import analytics.AnalyticsEvent2;

import io.reactivex.o_2;

import java.util.List;

import flow.EventFlow;

public interface SessionSource {
    EventFlow sessions();

    o_2 events();

    /**
     * setItems takes a whole list, while addListener takes one event.
     */
    void setItems(List<AnalyticsEvent2> list);

    void addListener(AnalyticsEvent2 analyticsEvent2);
}
