package app.enrichment

import app.logging.LazyValue
import app.logging.doOnNextWithIndex
import arrow.core.getOrElse
import arrow.core.toOption
import config.ConfigProvider
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import logging.AppLogger
import user.UserIdProvider

/**
 * This class controls session creation and expiring.
 *
 * A session is defined as a period of time (configurable with [SdkConfiguration.sessionTimeoutInSeconds]) inside which
 * user activity occurs. After the period of inactivity is reached a new session starts with a new sessionId.
 *
 * This class is reactive and emits [SessionState] objects as observable items.
 *
 * The class also refreshes the sessionId on some conditions:
 * - On user change
 * - When the session times out
 */
class SessionManager(
    private val lastActivityTimestampRepository: LazyValue<String>,
    private val sessionIdRepository: LazyValue<String>,
    private val userIdProvider: UserIdProvider,
    private val configProvider: ConfigProvider,
    private val logger: AppLogger,
    private val sessionIdFunc: () -> String,
    private val currentTimeFunc: () -> Long
) : SessionIdProvider, SessionFlushable {

    companion object

    /**
     * With no stored timestamp this is 0, so the first tracking pass finds the session expired and
     * creates a new id.
     */
    private var lastActivityTimestamp: Long =
        lastActivityTimestampRepository.get()
            .toOption()
            .map { it.toLong() }
            .getOrElse { 0 }

    /**
     * Empty until a session id has been stored or generated; flush does nothing while it is empty.
     */
    private var sessionId: String = sessionIdRepository.get()
        .toOption()
        .getOrElse { "" }

    private val userChangeSubject = PublishSubject.create<Boolean>()

    private val sessionSubject = BehaviorSubject.create<SessionState>()

    /**
     * Creates a Completable that keeps the current session up to date
     *
     * Steps:
     *
     * 1. Listen for user id changes.
     * 2. When a user id changes or [flush] is called, get the latest activity timestamp.
     * 3. Listen for changes to the session timeout in the SDK configuration.
     * 4. Depending on the current time, either keep the current session or create a new one.
     * 5. Start a timer to refresh the session id each time the current timeout expires.
     * 6. Emit the current session state.
     *
     * @return Completable that tracks sessions while subscribed
     */
    fun trackSessions(): Completable = userIdProvider.observable
        .doOnNextWithIndex { _, index ->
            if (index > 0) {
                logger.log { "SESSION: Refresh session id - user change" }
                refreshSessionId()
            }
        }
        .switchMap { userId ->
            userChangeSubject
                .startWith(true)
                .map { Pair(userId, lastActivityTimestamp) }
        }
        .switchMap {
            val (userId, previousTimestamp) = it

            // Seconds to milliseconds, e.g. 1800 becomes 1,800,000; repeated equal timeouts are
            // dropped so the timer is not restarted.
            configProvider.configuration()
                .map { config -> config.sessionTimeoutInSeconds * 1000L }
                .distinctUntilChanged()
                .map { timeoutInMillis -> Triple(userId, previousTimestamp, timeoutInMillis) }
        }
        .switchMap { tripleSessionData ->
            val (userId, timestamp, timeout) = tripleSessionData

            // Example: last activity 1,000, timeout 1,800,000, now 601,000 gives 1,200,000 ms
            // left.
            var remainingTime = timestamp + timeout - currentTimeFunc()

            if (remainingTime <= 0) {
                logger.log { "SESSION: Refresh session id - expired" }
                refreshSessionId()
                // A freshly refreshed session gets the full timeout.
                remainingTime = timeout
            }

            // Emits the current state at once, then refreshes after the remaining time and every
            // full timeout after that.
            val expiredTimeoutObservable =
                Observable.interval(remainingTime, timeout, TimeUnit.MILLISECONDS)
                    .map { refreshOnTimeout() }
                    .startWith(sessionId)
                    .map { SessionState(userId, sessionId) }

            expiredTimeoutObservable
        }
        .distinctUntilChanged()
        .doOnNext { sessionSubject.onNext(it) }
        .ignoreElements()

    private fun refreshOnTimeout(): String {
        logger.log { "SESSION: Refresh session id - activity timeout" }
        return refreshSessionId()
    }

    override val observable: Observable<SessionState> =
        sessionSubject

    /**
     * Marks activity now and re-triggers the chain, which recomputes the remaining time from this
     * timestamp and restarts the timer.
     */
    @Synchronized
    override fun flush() {
        if (sessionId != "") {
            lastActivityTimestamp = currentTimeFunc()
            lastActivityTimestampRepository.set(lastActivityTimestamp.toString())
            userChangeSubject.onNext(true)
        }
    }

    private fun refreshSessionId(): String {
        // Both values are persisted so a later instance resumes the same session.
        lastActivityTimestamp = currentTimeFunc()
        sessionId = sessionIdFunc()
        lastActivityTimestampRepository.set(lastActivityTimestamp.toString())
        sessionIdRepository.set(sessionId)
        logger.log { "SESSION: session id is: $sessionId" }
        return sessionId
    }
}
