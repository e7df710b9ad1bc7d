/*
 * Sends a string and yields one information result asynchronously as a Single.
 */
package app.enrichment;

import com.welredor.android.event.api.model.WatsonInformation;
import io.reactivex.Single;

public interface StringEventSender {
    Single<WatsonInformation> send(String str);
}
