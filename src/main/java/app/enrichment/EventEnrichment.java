package app.enrichment;

import com.welredor.android.EventProperties;
import com.welredor.android.event.api.model.ClientInfo;

public interface EventEnrichment {
    /**
     * Single abstract method taking both the properties and the client info.
     */
    io.reactivex.x_2 send(EventProperties properties, ClientInfo info);
}
