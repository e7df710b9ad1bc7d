/*
 * Supplies geo and ISP information as one asynchronous Single result.
 */
package app.enrichment;

import com.welredor.android.event.api.model.GeoIspInformation;
import io.reactivex.Single;

public interface CompletableSource {
    Single<GeoIspInformation> completable();
}
