package app.enrichment

import com.welredor.android.event.api.WatsonApi
import io.reactivex.schedulers.Schedulers

class WatsonInformationRepository(
    private val api: WatsonApi
) : StringEventSender {
    /**
     * Always passes true; subscription runs on the Schedulers.io() scheduler.
     */
    override fun send(url: String) = api.getWatsonInformation(url, true)
        .subscribeOn(Schedulers.io())
}
