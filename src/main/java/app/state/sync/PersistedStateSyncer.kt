/*
 * Keeps local query state in step with a remote state service. startSync turns each debounced
 * query-state change into a delta against the last sent state. It calls the API when the query id
 * changed, or when the delta is not empty and the sync interval has passed. It then stores the new
 * snapshot, the etag and any external state in the two repositories. The last fetch time is a
 * local variable shared across emissions, so each fetch decision sees the previous one. A nested
 * worker runs a similar pass driven by cursors: it reads update and deletion timestamps for a
 * resolved key and feeds new remote results back into the persisted state.
 */
package app.state.sync

import config.ConfigProvider
import com.welredor.android.metrics.MetricTracker
import app.metrics2.StateSnapshot
import app.logging.LazyValue
import app.sync.DeviceIdProvider
import app.sync.QueryStatesSource
import app.sync.StateSyncEngine
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.none
import arrow.core.some
import arrow.core.toOption
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.metrics.Metric
import com.welredor.android.state.PersistedState
import com.welredor.android.state.api.QueryStateApi
import com.welredor.android.state.api.model.StateBody
import com.welredor.android.state.api.model.StateResponse
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.withContext
import java.io.EOFException
import java.util.concurrent.TimeUnit
import network.NetworkErrorHandler
import app.remote.RemoteResultEntity
import app.sync.EngineSink
import app.sync.PipBuilder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter

/**
 * currentTimeFunction is the only clock read by fetchState, so its milliseconds decide whether the
 * sync interval has passed.
 */
internal class PersistedStateSyncer(
    private val lastSentStateRepository: LazyValue<PersistedState>,
    private val externalStateRepository: LazyValue<Pair<String, String>>,
    private val deviceIdProvider: DeviceIdProvider,
    private val configProvider: ConfigProvider,
    private val api: QueryStateApi,
    private val networkErrorHandler: NetworkErrorHandler,
    private val metricTracker: MetricTracker,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val currentTimeFunction: () -> Long,
) : StateSyncStarter {

    /**
     * runSync reads the shared LongRef as its fetch baseline and writes it back after each result,
     * so runs that share one Ref build on each other.
     */
    private class SyncStateWorker(
        private val networkErrorHandler: NetworkErrorHandler,
        private val pipBuilder: PipBuilder,
        private val syncer: PersistedStateSyncer,
        private val engineSink: EngineSink,
        private val timestamp: Ref.LongRef,
    ) {
        /**
         * The key comes from the sink, built from the snapshot and the persisted user state.
         */
        private fun resolveKey(
            sink: EngineSink,
            snapshot: StateSnapshot,
            state: PersistedState,
        ): String = sink.stateKey(snapshot, state.userState)

        fun runSync(
            input: Triple<StateSnapshot, PersistedState, Boolean>,
        ): Flow<Unit> {
            // forceReset is passed unchanged into every RemoteResultEntity built for this run.
            val (snapshot, state, forceReset) = input
            // Key resolution runs on the pip builder's scheduler, not on the syncer dispatcher,
            // and is timed under stateSyncTime.
            val apiKeyFlow =
                flow {
                    val key = syncer.metricTracker.trackTime(
                        { resolveKey(engineSink, snapshot, state) },
                        Metric.Companion::stateSyncTime,
                    )
                    emit(key)
                }.flowOn(pipBuilder.scheduler().asCoroutineDispatcher())
			// combine re-emits whenever the key or the configuration changes. flatMapMerge then
			// starts a new fetch flow for each pair, reading timestamp.element at that moment;
			// earlier inner flows keep running rather than being cancelled.
			val syncFlows =
				combine(apiKeyFlow, syncer.configProvider.configuration().asFlow()) { key, config ->
					key to config.keepAliveInSeconds
				}.flatMapMerge { (apiKey, keepAliveInSeconds) ->
					syncer.buildStateFetch(
						apiKey = apiKey,
						persistedState = state,
						activeKeys = keepAliveInSeconds,
						lastFetch = timestamp.element,
						forceReset = forceReset,
					)
				}.map { (remoteResult, lastSent) ->
					// remember the last sent time for the next fetch
					timestamp.element = lastSent
					// Each accepted result is applied, and its remote updates are fully collected,
					// before this map step finishes.
					syncer.resumeSync(
						result = remoteResult,
						persistedState = state,
						snapshot = snapshot,
						engineSink = engineSink,
						pipBuilder = pipBuilder,
					)
				}.flowOn(syncer.coroutineDispatcher)
            // Errors from the whole chain go to the handler with retry enabled and the fixed
            // message below.
            return networkErrorHandler.handleErrors(syncFlows, retry = true) { errorMessage() }
        }

        private fun errorMessage(): String = "Error synchronising state"
    }

    /**
     * Looks up the update and deletion timestamp streams for the key and hands both to the cursor
     * check.
     */
    private fun buildStateFetch(
        apiKey: String,
        persistedState: PersistedState,
        activeKeys: Int,
        lastFetch: Long,
        forceReset: Boolean,
    ): Flow<Pair<RemoteResultEntity, Long>>
    {
        val timestampFlow = persistedState.updatesFor(apiKey)
        val deletionFlow = persistedState.deletionsFor(apiKey)
        return fetchStateIfResultsUpdated(
            apiKey = apiKey,
            timestampFlow = timestampFlow,
            deletionFlow = deletionFlow,
            activeKeys = activeKeys,
            lastFetch = lastFetch,
            forceReset = forceReset,
        )
    }

    private fun fetchStateIfResultsUpdated(
        apiKey: String,
        timestampFlow: Flow<List<Long>>,
        deletionFlow: Flow<List<Long>>,
        activeKeys: Int,
        lastFetch: Long,
        forceReset: Boolean,
    ): Flow<Pair<RemoteResultEntity, Long>> {
        // Both cursors start at lastFetch, and this baseline stays fixed for the flow's lifetime;
        // a later change to timestamp.element only affects fetch flows built afterwards.
        val timestampOps = LocalCursorOperations(
            newKeys = lastFetch,
            deletedKeys = lastFetch
        )
        // combine waits until both streams have emitted once. An item passes only if either value
        // is newer than the baseline: with lastFetch 100, values 150 and 90 pass and pair with
        // 150, while 100 and 90 are dropped.
        return timestampFlow.combine(deletionFlow) { newKeys, deletedKeys ->
            LocalCursorOperations(last(newKeys), last(deletedKeys))
        }.filter { ops ->
            ops.newKeys > timestampOps.newKeys || ops.deletedKeys > timestampOps.deletedKeys
        }.map { ops ->
            RemoteResultEntity(
				apiKey = apiKey,
				lastUpdated = ops.newKeys,
				lastDeleted = ops.deletedKeys,
				minKeepAliveInSeconds = activeKeys,
				lastSent = lastFetch,
				forceDestructive = forceReset,
			) to maxOf(ops.newKeys, ops.deletedKeys)
        }
    }

    private suspend fun resumeSync(
        result: RemoteResultEntity,
        persistedState: PersistedState,
        snapshot: StateSnapshot,
        engineSink: EngineSink,
        pipBuilder: PipBuilder,
    ) {
        // collect drives the remote update flow through resolveLinks to its end, so this suspends
        // until the whole flow is consumed.
        val remoteResultFlow = persistedState.remoteUpdates(result)
        remoteResultFlow.resolveLinks(snapshot, engineSink, pipBuilder).collect()
    }

    /**
     * Runs the pipeline on coroutineDispatcher and drops emitted values; any error ends the
     * Completable as a normal completion, so callers never see a failure.
     */
    override fun startSync(
        stateSyncEngine: StateSyncEngine,
        queryStateProvider: QueryStatesSource,
        engineScheduler: PipBuilder,
    ): Completable {
        // Starting at 0 means the first interval check passes whenever currentTimeFunction returns
        // at least the interval in milliseconds.
        var lastFetchTime = 0L
        return createStateFlow(queryStateProvider)
            .flatMapMerge { (queryState, lastSentState, userChanged) ->
                val delta = withContext(engineScheduler.scheduler().asCoroutineDispatcher()) {
                    // The delta is computed on the engine scheduler and timed under
                    // calculateDelta; fetchState treats the string "{}" as no change.
                    metricTracker.trackTime(
                        { stateSyncEngine.calculateDelta(lastSentState.state, queryState) },
                        Metric.Companion::calculateDelta,
                    )
                }
                // Only the current configuration is read per emission, so a changed interval
                // applies from the next state change.
                val config = configProvider.configuration().asFlow().first()
                // lastFetchTime is overwritten before syncState runs, so the next interval check
                // uses it; an empty fetch flow leaves it unchanged.
                fetchState(delta, lastSentState, config.stateSyncIntervalInSeconds, lastFetchTime, userChanged)
                    .map { (result, fetchTime) ->
                        lastFetchTime = fetchTime
                        // syncState runs inside map, so the next pair from this fetch waits until
                        // it has stored the result.
                        syncState(result, lastSentState, queryState, stateSyncEngine, engineScheduler)
                    }
            }
            .asObservable(coroutineDispatcher)
            .ignoreElements()
            .onErrorComplete()
    }

    /**
     * This flow when collected gathers local state (using the [QueryStatesSource]) from the queryState engine
     * and debounces emission by the [SdkConfiguration.MillisPerBatchUpload] value, given in seconds.
     *
     * Whenever the query id changes the state is emitted without delay. Each emission is paired with the last
     * sent state for that query id, or with an empty one if there is none.
     */
    private fun createStateFlow(
        queryStateProvider: QueryStatesSource
    ): Flow<Triple<StateSnapshot, PersistedState, Boolean>> {
        // lastQueryId starts at null, so the first emission with a non-null id counts as a change
        // and forces a fetch.
        var lastQueryId: String? = null
        // combine also re-emits the latest query state whenever the configuration changes, not
        // only on new query states.
        return combine(
            queryStateProvider.queryStateChanges().asFlow(),
            configProvider.configuration().asFlow()
        ) { queryState, config -> queryState to config.MillisPerBatchUpload }
            .map { (queryState, debounceSeconds) ->
                val queryId = queryState.first
                // The comparison happens before lastQueryId is overwritten: switching from A to B
                // gives true, and a second B gives false.
                val queryIdChanged = queryId != lastQueryId
                lastQueryId = queryId
                // a changed query id is passed on without waiting
                val debounce: Number = if (queryIdChanged) 0L else debounceSeconds
                // The third value is the debounce in seconds, converted to milliseconds via
                // toLong. So 0 passes the item on at once, while 5 waits 5000 ms for further
                // input.
                Triple(queryState, queryIdChanged, debounce)
            }
            .debounce { (_, _, seconds) -> TimeUnit.SECONDS.toMillis(seconds.toLong()) }
            .map { (queryState, queryIdChanged, _) ->
                val (queryId, snapshot) = queryState
                // A stored state for another query id is discarded and replaced by an empty one
                // with etag 0, so a delta is never computed against a different query.
                val lastSentState = lastSentStateRepository.get().toOption()
                    .filter { it.queryId == queryId }
                    .getOrElse { PersistedState(queryId, 0L, StateSnapshot.create(emptyMap())) }
                // queryIdChanged becomes the fire trigger in fetchState.
                Triple(snapshot, lastSentState, queryIdChanged)
            }
    }

    private suspend fun syncState(
        result: Option<StateResponse>,
        state: PersistedState,
        queryState: StateSnapshot,
        stateSyncEngine: StateSyncEngine,
        engineScheduler: PipBuilder,
    ) {
        // With None, the previous etag is kept but the new snapshot is still recorded as sent;
        // with Some, the response etag is taken and the response state is pushed into the engine.
        when (result) {
            is None -> lastSentStateRepository.set(PersistedState(state.queryId, state.etag, queryState))
            is Some -> {
                val response = result.value
                lastSentStateRepository.set(PersistedState(state.queryId, response.etag, queryState))
                // updateExternal runs on the engine scheduler and is timed, and its result is
                // stored keyed by query id.
                val externalState = withContext(engineScheduler.scheduler().asCoroutineDispatcher()) {
                    metricTracker.trackTime(
                        { stateSyncEngine.updateExternal(response.state) },
                        Metric.Companion::updateExternal,
                    )
                }
                externalStateRepository.set(state.queryId to externalState)
            }
        }
    }

    private fun fetchState(
        query: String,
        state: PersistedState,
        threshold: Int,
        lastSeen: Long,
        hasFireTrigger: Boolean
    ): Flow<Pair<Option<StateResponse>, Long>> {
        val currentTimeMillis = currentTimeFunction()

        // threshold is in seconds, and multiplying by 1000L makes the sum a Long. For example,
        // with lastSeen 100000, threshold 30 and now 120000, the sum is 130000, which is later
        // than now, so there is no fetch and newLastSeen stays 100000.
        val lastSeenWithThreshold = lastSeen.plus(threshold * 1000L)

        val shouldFetch = lastSeenWithThreshold <= currentTimeMillis

        // The remembered time moves forward only once the interval has elapsed, so a forced fetch
        // before then leaves the throttle unchanged.
        val newLastSeen = if (shouldFetch) currentTimeMillis else lastSeen

        val stateFlow: Flow<Option<StateResponse>> =
            if (query == "{}" && !hasFireTrigger) {
                // An empty delta without a trigger emits None, so syncState records the snapshot
                // without a network call.
                flowOf(none())
            } else if (!shouldFetch && !hasFireTrigger) {
                // When the interval has not passed and there is no trigger, nothing is emitted, so
                // neither lastFetchTime nor the stored state changes.
                emptyFlow()
            } else {
                flow {
                    emit(
                        networkErrorHandler.retryWhenConnected {
                            // An EOFException from the call becomes None instead of failing the
                            // flow.
                            try {
                                // The body carries the query id, device id, delta and last etag;
                                // hasFireTrigger is passed as a separate argument.
                                api.synchroniseState(
                                    StateBody(
                                        state.queryId,
                                        deviceIdProvider.deviceId().id,
                                        query,
                                        state.etag,
                                    ),
                                    hasFireTrigger
                                ).some()
                            } catch (e: EOFException) {
                                none()
                            }
                        }
                    )
                }
            }

        // Each response is paired with newLastSeen, and the network call runs on
        // coroutineDispatcher.
        return stateFlow.map { it to newLastSeen }.flowOn(coroutineDispatcher)
    }
}
