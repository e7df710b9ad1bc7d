/*
 * Turns event properties and client info into one asynchronous map from string keys to values.
 */
package app.enrichment;

import com.welredor.android.EventProperties;
import com.welredor.android.event.api.model.ClientInfo;
import io.reactivex.Single;
import java.util.Map;

public interface EventEnrichment {
    Single<Map<String, Object>> enrich(EventProperties properties, ClientInfo info);
}
