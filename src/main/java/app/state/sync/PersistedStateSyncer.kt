package app.state.sync

import app.metrics2.StateSnapshot
import app.remote.RemoteResultEntity
import app.sync.EngineSink
import app.sync.PipBuilder
import com.welredor.android.metrics.Metric
import com.welredor.android.state.PersistedState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import network.NetworkErrorHandler

internal class PersistedStateSyncer(
    private val metricTracker: MetricTracker,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val configProvider: ConfigProvider,
) {
    /**
     * One timestamp ref is shared across runs, so each fetch reads the value the previous run
     * stored.
     */
    private class SyncStateWorker(
        private val networkErrorHandler: NetworkErrorHandler,
        private val pipBuilder: PipBuilder,
        private val syncer: PersistedStateSyncer,
        private val engineSink: EngineSink,
        private val timestamp: Ref.LongRef,
    ) {
        private fun resolveKey(
            sink: EngineSink,
            snapshot: StateSnapshot,
            state: PersistedState,
        ): String = sink.stateKey(snapshot, state.userState)

        fun runSync(
            input: Triple<StateSnapshot, PersistedState, Boolean>,
        ): Flow<Unit> {
            val (snapshot, state, forceReset) = input
            val apiKeyFlow =
                flow {
                    // Key resolution is timed under stateSyncTime and runs on the pipBuilder
                    // scheduler through flowOn.
                    val key = syncer.metricTracker.trackTime(
                        { resolveKey(engineSink, snapshot, state) },
                        Metric.Companion::stateSyncTime,
                    )
                    emit(key)
                }.flowOn(pipBuilder.scheduler().asCoroutineDispatcher())
			// Each new key or configuration emission starts another fetch flow, and flatMapMerge
			// runs these flows concurrently.
			val syncFlows =
				combine(apiKeyFlow, syncer.configProvider.configuration) { key, config ->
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
					syncer.resumeSync(
						result = remoteResult,
						persistedState = state,
						snapshot = snapshot,
						engineSink = engineSink,
						pipBuilder = pipBuilder,
					)
				}.flowOn(syncer.coroutineDispatcher)
            // Failures anywhere in the chain go to the handler, which is told to retry.
            return networkErrorHandler.handleErrors(syncFlows, retry = true) { errorMessage() }
        }

        private fun errorMessage(): String = "Error synchronising state"
    }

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
        // Both cursors start at lastFetch, so new updates and new deletions are each compared
        // against the same baseline.
        val timestampOps = LocalCursorOperations(
            newKeys = lastFetch,
            deletedKeys = lastFetch
        )
        // Passes only when the newest update or deletion time is later than lastFetch; e.g. with
        // lastFetch 100, an update at 120 triggers a fetch, but 100 and 100 do not.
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
			) to lastFetch
        }
    }

    /**
     * Suspends until the remote update flow, with links resolved, has completed.
     */
    private suspend fun resumeSync(
        result: RemoteResultEntity,
        persistedState: PersistedState,
        snapshot: StateSnapshot,
        engineSink: EngineSink,
        pipBuilder: PipBuilder,
    ) {
        val remoteResultFlow = persistedState.remoteUpdates(result)
        remoteResultFlow.resolveLinks(snapshot, engineSink, pipBuilder).collect()
    }
}
