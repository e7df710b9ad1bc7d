/*
 * Exposes AnalyticsEvent2 lists as both a coroutine Flow and an RxJava Observable; setItems takes
 * a whole list.
 */
package app.enrichment;

import model.AnalyticsEvent2;

import io.reactivex.Observable;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface SessionSource {
    Flow<List<AnalyticsEvent2>> sessions();

    Observable<List<AnalyticsEvent2>> events();

    void setItems(List<AnalyticsEvent2> list);

    void addListener(AnalyticsEvent2 analyticsEvent2);
}
