/*
 * Turns three Rx inputs into one shared stream of classification responses, which cohorts and
 * activations both read. User ids, query-state snapshots reduced to numeric segment ids, and
 * configuration are combined, deduplicated and debounced by the configured delay; each surviving
 * triple triggers one API call, and a newer triple cancels an unfinished call.
 */
package classification

import B6.ClmActivations
import app.metrics2.StateSnapshot
import com.welredor.android.classificationmodels.api.ClmSegmentationApi
import com.welredor.android.classificationmodels.api.model.ClmSegmentationRequest
import com.welredor.android.classificationmodels.api.model.ClmSegmentationResponse
import com.welredor.android.engine.model.toSegments
import config.ConfigProvider
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx2.asFlow
import network.NetworkErrorHandler

/**
 * Asks the classification models for the user's cohorts and activations each time the user or
 * the user's query segments change, once the configured debounce has passed. A failed request
 * gives nothing; the next change asks again.
 */
class ClmSegmentsProvider internal constructor(
    userIds: Observable<String>,
    configProvider: ConfigProvider,
    private val clmSegmentationApi: ClmSegmentationApi,
    queryStates: Observable<StateSnapshot>,
    private val networkErrorHandler: NetworkErrorHandler,
    scope: CoroutineScope,
) : ClmProvider, ClmSegmentationProvider {

    /**
     * combine waits for each source's first item, so nothing is requested before a user id, a
     * snapshot and a configuration exist. Non-numeric segments are dropped: "3", "x", "12" give 3
     * and 12.
     */
    private val responses: Flow<ClmSegmentationResponse> = combine(
        userIds.asFlow(),
        queryStates.asFlow().map { snapshot -> snapshot.toSegments().mapNotNull { it.toIntOrNull() } },
        configProvider.configuration().asFlow(),
    ) { userId, cohorts, configuration ->
        Triple(userId, cohorts, configuration.classificationModels.debounceMs)
    }
        .distinctUntilChanged()
        .debounce { (_, _, debounceMs) -> debounceMs }
        .flatMapLatest { (userId, cohorts) ->
            flow {
                // catch with an empty body ends that request's flow on any error, so the shared
                // stream continues and the next change retries.
                emit(networkErrorHandler.execute {
                    clmSegmentationApi.getClassificationModelSegments(ClmSegmentationRequest(userId, cohorts))
                })
            }.catch { }
        }
        .shareIn(scope, SharingStarted.Lazily, 1)

    /**
     * Both mappings read the same shared stream, started on first collection and replaying the
     * last response, so one request serves both.
     */
    override fun cohorts(): Flow<List<String>> = responses.map { it.cohorts }

    override fun activations(): Flow<ClmActivations> = responses.map { ClmActivations(it.gam, it.xandrSsp) }
}
