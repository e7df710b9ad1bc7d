/*
 * Checks that SessionManager keeps a stored session while the stored timestamp is within the
 * configured timeout, and starts a new one when the user changes or the timeout has passed. Two
 * in-memory LazyValue holders act as the stored timestamp and the stored session. A
 * BehaviorSubject supplies user ids, and the id and clock lambdas read counters the test advances,
 * so state carries over from the first manager to the second.
 */
package app.enrichment

import app.logging.LazyValue
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import logging.LogLimiter
import org.junit.Assert.assertEquals
import org.junit.Test
import user.UserIdProvider

class SessionManagerTest {

    /**
     * In-memory LazyValue whose get and rawValue both return the last value set, so the test can
     * read back what the manager persisted.
     */
    private class Stored(var value: String?) : LazyValue<String> {
        override val key = "stored"
        override fun get() = value
        override fun set(value: String?) {
            this.value = value
        }
        override fun rawValue() = value
    }

    private val users = BehaviorSubject.createDefault("u-1")
    private val timestamp = Stored("9000000")
    private val session = Stored("s-0")
    private var now = 10_000_000L
    /**
     * Read by the id lambda through ++ids, so generated ids run s-1, s-2 and so on in order of
     * creation, across both managers.
     */
    private var ids = 0

    /**
     * Both managers share the same holders, user subject, id counter and clock, so the second
     * starts from whatever the first stored.
     */
    private fun manager() = SessionManager(
        timestamp, session,
        object : UserIdProvider { override val observable: Observable<String> = users },
        object : ConfigProvider {
            override fun configuration() = Observable.just(SdkConfiguration(id = "w", sessionTimeoutInSeconds = 1800))
        },
        LogLimiter, { "s-${++ids}" }, { now },
    )

    @Test
    fun keepsTheSessionWithinTheTimeoutAndRenewsItOnUserChangeOrExpiry() {
        val first = manager()
        val states = first.observable.test()
        val loop = first.trackSessions().subscribe()
        users.onNext("u-2")
        loop.dispose()
        // The stored timestamp 9000000 is 1000 s before now, under the 1800 s timeout, so s-0 is
        // kept for u-1; switching to u-2 draws s-1 from the id lambda.
        states.assertValues(SessionState("u-1", "s-0"), SessionState("u-2", "s-1"))
        assertEquals("s-1", session.value)
        // The timestamp is rewritten with the current clock value.
        assertEquals("10000000", timestamp.value)

        // 31 minutes later the stored session has expired.
        now += 31 * 60_000L
        val second = manager()
        val renewed = second.observable.test()
        second.trackSessions().subscribe().dispose()
        // The session is replaced although the user is unchanged, and the shared counter makes it
        // s-2.
        renewed.assertValues(SessionState("u-2", "s-2"))
    }
}
