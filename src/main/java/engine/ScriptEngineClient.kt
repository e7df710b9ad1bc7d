/*
 * Drives a QueryRunner for one user at a time and publishes each resulting query-state snapshot as
 * an Rx stream. updateScript builds the runner from a JSON ProjectDefinition and updateQueryStates
 * stores the internal snapshot. Both must come before initialise or updateUser, which build a
 * fresh UserState and replay cached events and segment data through it. Every evaluation passes
 * through runQuery and applyResult, which swap in the returned UserState, report errors and push
 * the new snapshot into queryStateSubject. The public stream switches on userIdSubject, so it
 * stays silent while a user is being set up and resumes once the user id is published.
 */
package engine

import app.aggregate.CrdtState
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.toSegments
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import kotlinx.serialization.json.Json
import logging.AppLogger
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import app.metrics2.EvalState
import app.metrics2.ExecutionOptions
import app.metrics2.ProjectDefinition
import app.metrics2.QueryRunner
import app.metrics2.StateSnapshot
import app.metrics2.UserState
import errors.ErrorReporter
import app.sync.Engine
import sync.EngineException
import app.sync.PipBuilder as PlayerBuilder
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

internal class ScriptEngineClient(
    moshi: Moshi,
    engineScheduler: Scheduler,
    private val errorReporter: ErrorReporter,
    private val logger: AppLogger,
    playerBuilder: PlayerBuilder,
) : Engine {

    /**
     * Null until updateScript runs, and null again after close; runQuery and the other entry
     * points throw while it is null.
     */
    private var engine: QueryRunner? = null
    private var thirdPartyData: Map<String, List<String>>? = null
    private var lookalikeData: LookalikeData? = null
    private var segments: Set<String>? = null

    /**
     * Set only through updateQueryStates; initialise and updateUser both require it before they
     * can build a UserState.
     */
    private var internalState: StateSnapshot? = null

    /**
     * Replaced by every applyResult, so each evaluation starts from the state the previous one
     * returned.
     */
    private var userState: UserState? = null

    private val eventsAdapter: JsonAdapter<List<Event>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java))

    private val thirdPartyAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    private val anyAdapter: JsonAdapter<Any> =
        moshi.adapter(Any::class.java)

    private val environmentAdapter: JsonAdapter<Environment> =
        moshi.adapter(Environment::class.java)

    /**
     * Replayed by initEngine into each new UserState; trackEvents runs its events without adding
     * them here.
     */
    private var cachedEvents: List<Event> = emptyList()

    /**
     * None while a user is being set up; the switchMap in stateStream then emits nothing.
     */
    private val userIdSubject: BehaviorSubject<Option<String>> = BehaviorSubject.createDefault(None)
    private val queryStateSubject: BehaviorSubject<StateSnapshot> =
        BehaviorSubject.createDefault(StateSnapshot.create(emptyMap()))

    /**
     * Handed to QueryRunner.create together with the Base64 mapper below; the runner decides when
     * to call them.
     */
    private val errorMapper: (ByteArray) -> ByteArray = ::sha1Digest

    private val scriptResultMapper: (ByteArray) -> String = ::base64Encode

    private val scheduler: Scheduler = engineScheduler

    override fun scheduler(): Scheduler = scheduler

    private var externalStateMap: Map<String, CrdtState> = emptyMap()

    /**
     * switchMap drops the previous user's subscription whenever a new Option arrives, so snapshots
     * are never paired with a stale user id.
     */
    private val stateStream: Observable<Pair<String, StateSnapshot>> =
        userIdSubject
            .switchMap(::createUserStateStream)

    override fun queryStateChanges(): Observable<Pair<String, StateSnapshot>> = stateStream

    val mappedStates: Observable<Pair<String, Map<String, Any?>>>
        get() = stateStream.map(::mapStateEntry)

    override fun userIdAndSegments(): Observable<Pair<String, List<String>>> =
        stateStream.map { (userId, state) -> userId to state.toSegments() }

    private val engineCallbacks = EngineCallbacks()

    /**
     * Only the runner is dropped; userState, cached events and the user id stay, so updateScript
     * must run again before further queries.
     */
    @Synchronized
    override fun close() {
        engine = null
    }

    @Synchronized
    override fun initialise(
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
        externalStateMap: String,
    ) {
        // updateScript and updateQueryStates must run first, or the checks below throw
        // IllegalStateException. Malformed externalStateMap JSON throws before either check runs.
        logger.log { describeScriptUpdate(userId, sessionId) }

        // The JSON is decoded before the null checks, so malformed input fails even when the
        // engine is ready.
        val decodedMap: Map<String, CrdtState> = Json.decodeFromString(externalStateMap)
        val engine = checkNotNull(engine) { "Engine not initialized" }
        val internalState = checkNotNull(internalState) { "Internal state is null" }
        // The clock lambda is read on demand, so the evaluation state sees current time rather
        // than the time of this call.
        userState = UserState.create(
            internalState,
            decodedMap,
            EvalState.create { System.currentTimeMillis() },
        )

        initEngine(
            queryRunner = engine,
            userId = userId,
            sessionId = sessionId,
            thirdParty = thirdParty,
            segments = segments,
            lookalike = lookalike,
        )
        logger.log { describeScriptEnd(sessionId) }
    }

    private fun initEngine(
        queryRunner: QueryRunner,
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    ) {
        // Emitting None first hides the intermediate snapshots produced by the queries below; the
        // BehaviorSubject replays only the final one once Some(userId) arrives.
        userIdSubject.onNext(None)
        queryStateSubject.onNext(StateSnapshot.create(emptyMap()))

        // Replays the cached events into the fresh user state. After updateUser this list is empty.
        runQuery("init") { _, userState ->
            queryRunner.runOperation(userState, sessionId, cachedEvents)
        }

        thirdPartyData = thirdParty
        lookalikeData = lookalike

        // The remembered segments also include the keys known to the current engine.
        this.segments = segments union (engine?.stateKeys ?: emptySet())
        // The query receives the parameter set, not the stored union. When the engine has state
        // keys, a later updateData with these same segments differs from the stored set and runs
        // again.
        runQuery("updateEnvironment (init)") { e, userState ->
            updateData(thirdParty, lookalike, segments, e, userState)
        }

        userIdSubject.onNext(Some(userId))
    }

    @Synchronized
    override fun trackEvents(events: List<Event>) {
        logger.log { describeProcessEvents(events) }

        runQuery("processEvents") { e, userState ->
            processEvents(e, events, userState)
        }
    }

    @Synchronized
    override fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>,
    ) {
        // Calls for another user are ignored, as are all calls while no user is published, because
        // getOrNull then yields null.
        if (!userId.isCurrentUser()) return

        // Compared with equals against the last values passed in; identical data skips the
        // evaluation and the snapshot push.
        if (thirdParty != thirdPartyData ||
            lookalike != lookalikeData ||
            segments != this.segments
        ) {
            this.thirdPartyData = thirdParty
            this.lookalikeData = lookalike
            this.segments = segments
            logger.log { describeDataUpdate(userId, segments) }
            runQuery("updateData") { e, userState ->
                updateData(thirdParty, lookalike, segments, e, userState)
            }
        }
    }

    /**
     * Throws IllegalStateException before updateScript or initialise have run, or after close; the
     * action's result is applied only when it returns normally.
     */
    private fun runQuery(operation: String, action: (QueryRunner, UserState) -> QueryRunner.EvalResult) {
        val e = checkNotNull(engine) { "Query manager is null" }
        val s = checkNotNull(userState) { "User state is null" }
        val result = action(e, s)

        logger.log { describeOperation(operation) }
        logger.log { describeResult(result) }
        applyResult(operation, result)
    }

    /**
     * The returned UserState is kept even when errors are present, and all errors of one operation
     * go to the reporter as one newline-joined message.
     */
    private fun applyResult(operation: String, result: QueryRunner.EvalResult) {
        userState = result.userState
        for (error in result.errors) {
            logger.warn { describeError(operation, error) }
        }
        // Skips the reporter for an empty error list, while each error is still logged separately
        // above.
        if (result.errors.isNotEmpty()) {
            errorReporter.report(result.errors.joinToString("\n"))
        }
        queryStateSubject.onNext(result.userState.toSnapshot())
    }

    @Synchronized
    override fun updateScript(script: String) {
        // Only the runner is replaced; the current userState and user id carry over to it.
        val definition: ProjectDefinition = Json.decodeFromString(script)
        engine = QueryRunner.create(definition, engineCallbacks, errorMapper, scriptResultMapper)
    }

    private fun String.isCurrentUser(): Boolean {
        return userIdSubject.value?.getOrNull() == this
    }

    private fun describeExternalState(externalState: String): String =
        "JAVASCRIPT: updateExternalState($externalState)"

    @Synchronized
    override fun calculateDelta(lastSentState: StateSnapshot, queryState: StateSnapshot): String {
        logger.log { describeDelta(queryState, lastSentState) }

        return try {
            engine?.encodeMerged(lastSentState, queryState)
        } catch (e: OutOfMemoryError) {
            throw EngineException(e)
        } ?: throw IllegalStateException("Engine not initialised.")
    }

    /** Merges the server's state in and runs the queries again over the merged state. */
    override fun updateExternal(externalState: String): String = updateExternalState(externalState, true)

    @Synchronized
    private fun updateExternalState(
        externalState: String,
        updateEnvironment: Boolean,
    ): String {
        logger.log { describeExternalState(externalState) }

        val queryRunner = checkNotNull(engine) { "Engine not initialised." }

        // A missing user state is reported rather than thrown, and "{}" comes back with nothing
        // changed; a missing engine still throws above.
        val s = userState ?: run {
            errorReporter.report(
                "QueryManager is null when attempting to updateExternalState",
                IllegalStateException("QueryManager is not initialised"),
            )
            return "{}"
        }

        // decodeState returns both the evaluation result and the merged state as a JSON string,
        // which becomes the return value.
        val (result, resultString) = queryRunner.decodeState(s, externalState)

        applyResult("updateExternalState", result)

        // updateUser passes false because initEngine runs its own environment update straight
        // afterwards.
        if (updateEnvironment) {
            runQuery("updateEnvironment (externalState)") { e, userState ->
                clearSession(e, userState)
            }
        }

        // The merged string is decoded only after the result is applied, so a decoding failure
        // leaves the new user state in place.
        this.externalStateMap = Json.decodeFromString(resultString)

        return resultString
    }

    private fun describeScriptUpdate(userId: String, sessionId: String): String =
        "JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId)"

    private fun describeScriptEnd(sessionId: String): String =
        "JAVASCRIPT: updateScript($sessionId) end"

    @Synchronized
    override fun updateUser(
        userId: String,
        sessionId: String,
        externalQueryState: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData,
    ) {
        logger.log { describeUserUpdate(userId, sessionId, segments) }
        // Checked first so that a missing engine fails before any cached state is cleared.
        val engine = checkNotNull(engine) { "Engine not initialized" }
        // Clear the cached events and the internal state.
        processEvents(emptyList())
        // This empty snapshot becomes internalState and is read back just below for the new
        // UserState.
        updateQueryStates(StateSnapshot.create(emptyMap()))
        userState = UserState.create(
            checkNotNull(internalState) { "Internal state is null" },
            emptyMap(),
            EvalState.create { System.currentTimeMillis() },
        )
        // Runs against the fresh user state; the replay in initEngine then finds the event list
        // emptied above.
        updateExternalState(externalQueryState, false)

        initEngine(
            queryRunner = engine,
            userId = userId,
            sessionId = sessionId,
            thirdParty = thirdParty,
            segments = segments,
            lookalike = lookalike,
        )

        logger.log { describeUserUpdateEnd(sessionId) }
    }

    private fun describeUserUpdate(userId: String, sessionId: String, segments: Set<String>): String =
        "JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)"

    private fun describeUserUpdateEnd(sessionId: String): String =
        "JAVASCRIPT: updateUser($sessionId) end"

    @Synchronized
    override fun updateSession(userId: String, sessionId: String) {
        // Ignored unless userId is the one currently published.
        if (!userId.isCurrentUser()) return

        logger.log { describeSession() }
        runQuery("updateSession") { e, userState ->
            updateSession(sessionId, e, userState)
        }
    }

    @Synchronized
    override fun processEvents(cachedEvents: List<Event>) {
        // Only stores the list; nothing is evaluated until initEngine replays it.
        this.cachedEvents = cachedEvents
    }

    @Synchronized
    override fun updateQueryStates(internal: StateSnapshot) {
        this.internalState = internal
    }

    private fun updateData(
        thirdPartyState: Map<String, List<String>>,
        lookalike: LookalikeData,
        segmentIds: Set<String>,
        e: QueryRunner,
        userState: UserState,
    ): QueryRunner.EvalResult {
        return e.runAction(
            userState = userState,
            input = buildEngineInput(
                thirdPartyState = thirdPartyState,
                lookalike = lookalike,
                segmentIds = segmentIds,
            ),
        )
    }

    private fun buildEngineInput(
        thirdPartyState: Map<String, List<String>>,
        lookalike: LookalikeData,
        segmentIds: Set<String>,
    ): ExecutionOptions = ExecutionOptions(
        segments = buildSegmentMap(thirdPartyState, segmentIds),
        lookalikeSegments = lookalikeToMap(lookalike),
    )

    /**
     * Each model becomes id -> {"1p" -> score}. For example, id "m1" and score "0.4" give {"m1":
     * {"1p": "0.4"}}. If two models share a key, the last one wins.
     */
    private fun lookalikeToMap(data: LookalikeData): Map<String, Map<String, String>> {
        return data.models.map { model ->
            model.id to mapOf("1p" to model.score)
        }.toMap()
    }

    /**
     * Example: thirdParty {"x": ["a","b"]} and segmentIds {"s"} give {"x": {"a": true, "b": true},
     * "1p": {"s": true}}. A third-party key "1p" is replaced by the first-party set.
     */
    private fun buildSegmentMap(
        thirdPartyState: Map<String, List<String>>,
        segmentIds: Set<String>,
    ): Map<String, Map<String, Boolean>> {
        // mapValuesTo builds a mutable copy so the "1p" entry can be added without touching the
        // caller's map.
        val output = thirdPartyState.mapValuesTo(mutableMapOf()) { (_, strings) ->
            strings.map { Pair(it, true) }.toMap()
        }
        output["1p"] = segmentIds.map { Pair(it, true) }.toMap()
        return output
    }

    private fun updateSession(
        sessionId: String,
        e: QueryRunner,
        userState: UserState,
    ): QueryRunner.EvalResult {
        return e.runAction(userState, ExecutionOptions(session = sessionId))
    }

    private fun clearSession(
        e: QueryRunner,
        userState: UserState,
    ): QueryRunner.EvalResult {
        // Empty ExecutionOptions are passed here, while updateSession passes the session id.
        return e.runAction(userState, ExecutionOptions())
    }

    private fun processEvents(
        e: QueryRunner,
        events: List<Event>,
        userState: UserState,
    ): QueryRunner.EvalResult = e.runBatch(userState, events)

    /**
     * Each Some gets the queryStateSubject stream, whose BehaviorSubject replays the latest
     * snapshot at once. distinctUntilChanged drops a pair equal to the one just emitted.
     */
    private fun createUserStateStream(
        maybeUserId: Option<String>,
    ): Observable<Pair<String, StateSnapshot>> {
        return when (maybeUserId) {
            is None -> Observable.empty()
            is Some -> {
                val userId = maybeUserId.value
                queryStateSubject
                    .map { Pair(userId, it) }
                    .distinctUntilChanged()
            }
        }
    }

    /**
     * Keeps only each query's inner result value, keyed by the same names as in the snapshot.
     */
    private fun mapStateEntry(
        entry: Pair<String, StateSnapshot>,
    ): Pair<String, Map<String, Any?>> {
        val (userId, state) = entry
        return Pair(userId, state.states.mapValues { (_, queryState) -> queryState.result.result })
    }

    private fun describeProcessEvents(events: List<Event>): String =
        "JAVASCRIPT: processEvents(${events.size})"

    private fun describeDataUpdate(userId: String, segments: Set<String>): String =
        "JAVASCRIPT: updateData(userId = $userId, segments = $segments"

    private fun describeDelta(queryState: StateSnapshot, lastSentState: StateSnapshot): String =
        "JAVASCRIPT: calculateDelta($queryState, $lastSentState)"

    private fun describeOperation(operation: String): String = "Operation: $operation"

    private fun describeResult(result: QueryRunner.EvalResult): String = "result: $result"

    private fun describeError(operation: String, error: String): String =
        "Got error ($operation): $error"

    private fun describeSession(): String = "JAVASCRIPT: updateSession"

    /**
     * A new MessageDigest per call, since instances hold running state and are not safe to share
     * across threads.
     */
    private fun sha1Digest(bytes: ByteArray): ByteArray {
        val digest = MessageDigest.getInstance("SHA-1")
        digest.update(bytes)
        return digest.digest()
    }

    /**
     * Base64.DEFAULT wraps the output with line breaks, so the returned string can contain
     * newlines.
     */
    private fun base64Encode(s: ByteArray): String {
        val encoded = Base64.encode(s, Base64.DEFAULT)
        return String(encoded, StandardCharsets.UTF_8)
    }

}
