/*
 * Wires an engine to the session, script, query-state, third-party and lookalike streams, and
 * keeps it updated for as long as the Completable returned by run stays subscribed. run waits one
 * second and obtains the engine. composeWithEngine then reads the first value of every input,
 * loads them into the engine on the engine's own scheduler, and passes the engine on with the data
 * it was seeded with. That seed feeds a set of long-running Completables merged together, each
 * reacting to later changes: session switches, new scripts, new data and query states emitted by
 * the engine. Query states flow out through the shared BehaviorSubject and into
 * queryStateRepository, which the seeding paths read back, and when the merged work ends the
 * engine is closed and its scheduler shut down.
 */
package app.sync

import identity.AliasPublisher
import config.ConfigProvider
import app.enrichment.EventProcessor
import app.enrichment.EventRepository
import app.enrichment.SessionIdProvider
import app.events.toEngineEvent
import app.events3.EventQueries
import model.AnalyticsEvent2
import logging.AppLogger
import app.logging.CompletableMerger
import app.logging.LazyValue
import app.logging.logOnError
import app.logging.logOnSuccess
import app.logging.pairwise
import lookalike.LookalikeProvider
import app.metrics2.StateSnapshot
import app.state.sync.LegacyStateSynchroniser
import app.state.sync.StateSyncStarter
import arrow.core.Option
import arrow.core.Tuple10
import arrow.core.Tuple4
import arrow.core.Tuple5
import arrow.core.Tuple6
import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.toSegments
import com.welredor.android.metrics.Metric
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import network.ConnectivityObserver
import scripting.ScriptProvider
import com.welredor.android.metrics.MetricTracker
import usage.publish.ThirdPartyDataEventProcessor
import usage.publish.ThirdPartyDataProcessor

/**
 * Creates the engine and keeps it in sync with the session, script, query states and third-party data.
 */
internal class StateSyncManager(
    private val queryStatesSubject: BehaviorSubject<Pair<String, StateSnapshot>>,
    private val sessionIdProvider: SessionIdProvider,
    private val scriptProvider: ScriptProvider,
    private val configProvider: ConfigProvider,
    private val stateSynchroniser: StateSyncStarter,
    private val legacyStateSynchroniser: LegacyStateSynchroniser,
    private val eventProcessor: EventProcessor,
    private val segmentEventProcessor: EventRepository,
    private val lookalikeProvider: LookalikeProvider,
    private val thirdPartyDataProcessor: ThirdPartyDataProcessor,
    private val thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor,
    private val eventDao: EventQueries,
    private val aliasPublisher: AliasPublisher,
    private val queryStateRepository: LazyValue<Pair<String, StateSnapshot>>,
    private val externalStateRepository: LazyValue<Pair<String, String>>,
    private val networkConnectivityProvider: ConnectivityObserver,
    private val metricTracker: MetricTracker,
    private val logger: AppLogger,
    private val engineScheduler: Scheduler,
    private val engine: Engine
) : StateSyncTask {

    companion object

    /**
     * hide() gives callers a read-only view, so they can observe query states but cannot cast back
     * to the subject and push into it; inside this class only createEventProcessing feeds it.
     */
    private val queryStatesStream: Observable<Pair<String, StateSnapshot>> = queryStatesSubject.hide()

    /**
     * Because this is backed by a BehaviorSubject, a new subscriber receives the most recent
     * user-id/state pair at once, if one has been emitted.
     */
    override fun queryStatesObservable(): Observable<Pair<String, StateSnapshot>> = queryStatesStream

    /**
     * Nothing runs until the Completable is subscribed; the work then starts on the io scheduler
     * after a one-second timer that fires once, so each subscription builds the engine pipeline
     * one time.
     */
    override fun run(): Completable = Observable
        .timer(1, TimeUnit.SECONDS)
        .flatMapCompletable {
            // The third-party branch goes through flatMapCompletable before toObservable, so it
            // contributes only completion or an error, never an item; the engine reaches
            // composeWithEngine through the second timed Single, and an error from any branch
            // fails the whole run.
            Observable.merge(
                aliasPublisher.publishAliases().toObservable(),
                Single.timer(1, TimeUnit.SECONDS)
                    .flatMap { Single.just(engine) }
                    .toObservable(),
                Single.timer(1, TimeUnit.SECONDS)
                    .flatMapCompletable { thirdPartyDataProcessor.process() }
                    .toObservable()
            )
                .doOnNext { logger.log { "Created engine..." } }
                .compose(composeWithEngine())
                .doOnNext { logger.log { "Initialized engine..." } }
                .flatMapCompletable { (initialisedEngine, thirdPartyData, lookalikeData, userEvents) ->
                    Completable
                        .defer {
                            // defer builds these tasks only at subscription, so
                            // queryStateRepository is read for startSegmentSync at that moment
                            // rather than when run is called; if the repository holds nothing,
                            // segment sync starts with an empty user id and an empty list. All
                            // tasks run at the same time under the merger.
                            CompletableMerger.mergeCompletables(
                                createEventProcessing(initialisedEngine),
                                createScriptWatcher(initialisedEngine, initialisedEngine),
                                handleStateTransition(initialisedEngine, initialisedEngine),
                                persistQueryState(initialisedEngine),
                                stateSynchroniser.startSync(initialisedEngine, initialisedEngine, initialisedEngine),
                                legacyStateSynchroniser.synchronise(),
                                eventProcessor.processEvents(initialisedEngine, initialisedEngine, initialisedEngine),
                                segmentEventProcessor.process(initialisedEngine),
                                thirdPartyDataEventProcessor.startSegmentSync(
                                    queryStateRepository.get()
                                        .toOption()
                                        .map { (userId, states) -> userId to states.toSegments() }
                                        .getOrElse { "" to emptyList() },
                                    initialisedEngine
                                ),
                                updateEngineState(
                                    initialisedEngine,
                                    initialisedEngine,
                                    thirdPartyData,
                                    lookalikeData,
                                    userEvents
                                )
                            )
                        }
                        .doFinally {
                            // doFinally fires on completion, error or disposal of the merged
                            // tasks, so the engine is closed whichever way they end.
                            initialisedEngine.close()
                            // The scheduler is shut down only after close() has returned; disposal
                            // upstream is routed onto this same scheduler by the unsubscribeOn
                            // below.
                            engineScheduler.shutdown()
                        }
                        .unsubscribeOn(engineScheduler)
                }
        }
        .subscribeOn(Schedulers.io())

    /**
     * For each engine, the first session is read, then Singles.zip waits for the first script,
     * stored states and events, third-party data, lookalike data, connectivity and config. Any
     * source that completes empty fails the chain through firstOrError. Loading happens on
     * createdEngine.scheduler(), and the result returns to io reduced to the Tuple4 that run
     * destructures. Any connection type other than NOT_CONNECTED counts as online.
     */
    fun composeWithEngine():
        ObservableTransformer<Engine, Tuple4<Engine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>> =
        ObservableTransformer { upstream ->
            upstream.flatMapSingle { createdEngine ->
                sessionIdProvider.observable
                    .firstOrError()
                    .flatMap { userIdAndSessionId ->
                        Singles.zip(
                            scriptProvider.observable()
                                .firstOrError()
                                .logOnError(logger, "fetching script")
                                .logOnSuccess(logger) { "Fetched segment information" },
                            getQueryStates(userIdAndSessionId.userId)
                                .doOnSuccess {
                                    // These updates run before segmentEventProcessor.userEvents()
                                    // is read in the flatMap below, so that read comes after the
                                    // processor has been given this user's states and events.
                                    segmentEventProcessor.updateQueryStates(userIdAndSessionId.userId, it.first)
                                    // it.second holds the events stored for the user; the third
                                    // element, always an empty list from getQueryStates, is not
                                    // passed to the processor.
                                    segmentEventProcessor.updateEvents(userIdAndSessionId.userId, it.second.asSequence())
                                }
                                .flatMap { (states, events, unprocessedEvents) ->
                                    segmentEventProcessor.userEvents()
                                        .firstOrError()
                                        .map { Tuple4(states, events, unprocessedEvents, it) }
                                },
                            thirdPartyDataProcessor.thirdPartyData().firstOrError(),
                            lookalikeProvider.lookalikeData().firstOrError(),
                            networkConnectivityProvider.observe()
                                .firstOrError()
                                .map { it != ConnectivityObserver.ConnectionType.NOT_CONNECTED },
                            configProvider.configuration()
                                .firstOrError()
                                .map { it.engineConfigValue }
                        ) { script, (states, events, unprocessedEvents, userEvents), thirdPartyData, lookalikeData, isOnline, configValue ->
                            Tuple10(
                                script,
                                userIdAndSessionId,
                                states,
                                events,
                                unprocessedEvents,
                                thirdPartyData,
                                lookalikeData,
                                userEvents,
                                isOnline,
                                configValue
                            )
                        }
                            .observeOn(createdEngine.scheduler())
                            .doOnSuccess { (script, session, states, events, _, thirdPartyData, lookalikeData, userEvents, isOnline, _) ->
                                metricTracker.trackTime({
                                    // Order matters here: the script is loaded first, then stored
                                    // events are replayed, then saved query states are restored,
                                    // and only then is the engine initialised. The time taken by
                                    // the whole block is recorded as an elapsed-time metric.
                                    createdEngine.updateScript(script)
                                    createdEngine.processEvents(events.map { it.toEngineEvent() })
                                    createdEngine.updateQueryStates(states)
                                    // Only the set half of userEvents is passed; getCachedSegments
                                    // supplies "{}" when the stored external state is absent or
                                    // belongs to another user.
                                    createdEngine.initialise(
                                        session.userId,
                                        session.sessionId,
                                        thirdPartyData,
                                        userEvents.second,
                                        lookalikeData,
                                        getCachedSegments(session.userId)
                                    )
                                }) { Metric.elapsedTime(it) }
                                // After initialisation, the engine stats, the online status and
                                // the stored state size are recorded.
                                metricTracker.updateStats()
                                metricTracker.trackMetric(Metric.onlineStatus(isOnline))
                                updateSessionMetrics()
                            }
                    }
                    .observeOn(Schedulers.io())
                    .map { (_, _, _, _, _, thirdPartyData, lookalikeData, userEvents) ->
                        Tuple4(createdEngine, thirdPartyData, lookalikeData, userEvents)
                    }
            }
        }

    /**
     * Each session value arrives paired with the one before it, and user ids are compared.
     * Example: (u1, s1) then (u1, s2) only updates the session, while (u1, s2) then (u2, s3)
     * resets the user. switchMap discards the data lookup for a session that a newer one replaces
     * before the zip finishes. Engine calls run on the scheduler of the object passed as
     * scheduler.
     */
    fun handleStateTransition(engine: EngineApi, scheduler: PipBuilder): Completable = sessionIdProvider.observable
        .pairwise()
        .map { (previous, current) -> current to (current.userId != previous.userId) }
        .switchMap { (userIdAndSessionId, userChanged) ->
            Singles.zip(
                thirdPartyDataProcessor.thirdPartyData().firstOrError(),
                lookalikeProvider.lookalikeData().firstOrError(),
                networkConnectivityProvider.observe()
                    .firstOrError()
                    .map { it != ConnectivityObserver.ConnectionType.NOT_CONNECTED }
            ) { thirdPartyData, lookalikeData, isOnline ->
                Tuple5(userIdAndSessionId, userChanged, thirdPartyData, lookalikeData, isOnline)
            }
                .toObservable()
                .distinctUntilChanged()
                .observeOn(scheduler.scheduler())
                .doOnNext { (session, changed, thirdPartyData, lookalikeData, isOnline) ->
                    if (changed) {
                        // For a new user, stored events are cleared and the engine is reset with
                        // "{}" state and no user events, keeping the latest third-party and
                        // lookalike data.
                        logger.log { "StateSyncManager - update user" }
                        segmentEventProcessor.updateEvents(session.userId, emptySequence())
                        metricTracker.trackTime({
                            engine.updateUser(
                                session.userId,
                                session.sessionId,
                                "{}",
                                thirdPartyData,
                                emptySet(),
                                lookalikeData
                            )
                        }) { Metric.elapsedTime(it) }
                        // Stats and online status are recorded only on a user change, not on a
                        // plain session change.
                        metricTracker.updateStats()
                        metricTracker.trackMetric(Metric.onlineStatus(isOnline))
                    } else {
                        // Same user: only the session id is swapped, and the engine's loaded data
                        // stays as it is.
                        logger.log { "StateSyncManager - update session" }
                        engine.updateSession(session.userId, session.sessionId)
                    }
                }
        }
        .ignoreElements()

    /**
     * combineLatest emits only once all three streams have a value. startWith seeds the chain with
     * the data the engine was initialised with, distinctUntilChanged drops a first combined value
     * equal to that seed, and skip(1) removes the seed itself. Example: seed (A, L, E), then (A,
     * L, E) is dropped and (B, L, E) calls updateData. Only consecutive values are compared, so a
     * change from A to B and back to A forwards both changes.
     */
    fun updateEngineState(
        engine: EngineApi,
        scheduler: PipBuilder,
        thirdPartyData: Map<String, List<String>>,
        lookalikeData: LookalikeData,
        userEvents: Pair<String, Set<String>>
    ): Completable = Observables
        .combineLatest(
            thirdPartyDataProcessor.thirdPartyData(),
            lookalikeProvider.lookalikeData(),
            segmentEventProcessor.userEvents()
        )
        .startWith(Triple(thirdPartyData, lookalikeData, userEvents))
        .distinctUntilChanged()
        .skip(1)
        .observeOn(scheduler.scheduler())
        .doOnNext { (latestThirdPartyData, latestLookalikeData, latestUserEvents) ->
            engine.updateData(
                latestUserEvents.first,
                latestThirdPartyData,
                latestLookalikeData,
                latestUserEvents.second
            )
        }
        .ignoreElements()

    /**
     * Every query-state change from the engine is written to queryStateRepository on the io
     * scheduler, which is where getQueryStates, createScriptWatcher and run read saved states
     * from.
     */
    fun persistQueryState(engine: QueryStatesSource): Completable = engine.queryStateChanges()
        .observeOn(Schedulers.io())
        .doOnNext {
            queryStateRepository.set(it)
            // Refreshed after each write so the state-size metric follows the newly stored value.
            updateSessionMetrics()
        }
        .ignoreElements()

    fun updateSessionMetrics() {
        // The metric is the length of the repository's raw stored value, or 0 when nothing is
        // stored.
        metricTracker.trackMetric(Metric.stateSize(queryStateRepository.rawValue()?.length ?: 0))
    }

    /**
     * Subscribes to queryStateChanges separately from persistQueryState and forwards each change
     * into the subject that queryStatesObservable exposes.
     */
    fun createEventProcessing(engine: QueryStatesSource): Completable = engine.queryStateChanges()
        .observeOn(Schedulers.io())
        .doOnNext { queryStatesSubject.onNext(it) }
        .ignoreElements()

    /**
     * fromCallable reads the repository at subscription time. Saved states are used only when
     * their stored user id equals userId; for example, stored ("u1", s) requested for "u2" gives
     * an empty snapshot. The user's stored events are then attached, and the third element is
     * always an empty list.
     */
    fun getQueryStates(userId: String) = Single
        .fromCallable {
            queryStateRepository.get()
                .toOption()
                .flatMap { Option.fromNullable(if (userId == it.first) it.second else null) }
                .getOrElse { StateSnapshot.create(emptyMap()) }
        }
        .flatMap { states ->
            eventDao.observeEventsByUser(userId)
                .map { Triple(states, it, emptyList<AnalyticsEvent2>()) }
        }

    /**
     * skip(1) drops the first script emission, the one composeWithEngine reads with firstOrError,
     * so only later scripts trigger a reload. switchMapSingle abandons data gathering for a script
     * once a newer one arrives.
     */
    fun createScriptWatcher(engine: EngineApi, scheduler: PipBuilder): Completable = scriptProvider.observable()
        .skip(1)
        .switchMapSingle { script ->
            Singles.zip(
                sessionIdProvider.observable
                    .firstOrError()
                    .flatMap { userIdAndSessionId ->
                        eventDao.observeEventsByUser(userIdAndSessionId.userId)
                            .map { events -> events.map { it.toEngineEvent() } }
                            .map { userIdAndSessionId to it }
                    },
                thirdPartyDataProcessor.thirdPartyData().firstOrError(),
                lookalikeProvider.lookalikeData().firstOrError(),
                networkConnectivityProvider.observe()
                    .map { it != ConnectivityObserver.ConnectionType.NOT_CONNECTED }
                    .firstOrError()
            ) { (userIdAndSessionId, events), thirdPartyData, lookalikeData, isOnline ->
                Tuple6(script, userIdAndSessionId, events, thirdPartyData, lookalikeData, isOnline)
            }
        }
        .observeOn(scheduler.scheduler())
        .doOnNext { (script, session, events, thirdPartyData, lookalikeData, isOnline) ->
            metricTracker.trackTime({
                // A new script triggers a full reload in the same order as the first load: script,
                // then the user's stored events re-read from eventDao.
                engine.updateScript(script)
                engine.processEvents(events)
                // Saved states are restored only if they belong to the current session's user;
                // otherwise the engine gets an empty snapshot.
                engine.updateQueryStates(
                    queryStateRepository.get()
                        .toOption()
                        .filter { session.userId == it.first }
                        .map { it.second }
                        .getOrElse { StateSnapshot.create(emptyMap()) }
                )
                // userEvents is read with blockingFirst on the engine scheduler and used only when
                // its user id matches the session's; otherwise an empty set is passed.
                engine.initialise(
                    session.userId,
                    session.sessionId,
                    thirdPartyData,
                    segmentEventProcessor.userEvents()
                        .blockingFirst()
                        .toOption()
                        .filter { session.userId == it.first }
                        .map { it.second }
                        .getOrElse { emptySet() },
                    lookalikeData,
                    getCachedSegments(session.userId)
                )
            }) { Metric.elapsedTime(it) }
            // Unlike composeWithEngine, this path does not refresh the state-size metric after
            // reloading.
            metricTracker.trackMetric(Metric.onlineStatus(isOnline))
            metricTracker.updateStats()
        }
        .ignoreElements()

    // Stored external state for the user, or an empty JSON object
    fun getCachedSegments(userId: String): String = externalStateRepository.get()
        .toOption()
        .filter { it.first == userId }
        .map { it.second }
        .getOrElse { "{}" }
}
