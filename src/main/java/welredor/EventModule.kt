package welredor

import app.logging.CacheKey
import app.logging.LazyValue
import app.logging.StorageFactory
import app.metrics2.StateSnapshot
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.random.Random

/**
 * In randomPercentageProvider, nextInt(100) gives 0..99, so adding 1 yields 1..100 inclusive and
 * never 0.
 */
object EventModule {
    // Events
    fun mapEvents(subj: BehaviorSubject<Pair<String, StateSnapshot>>): Observable<StateSnapshot> = subj.map { it.second }

    // Random number from 1 to 100
    fun randomPercentageProvider(): () -> Int = { Random.nextInt(100) + 1 }

    /**
     * User id and metric chance adapter bound to UserIdToMetricChanceKey in the given storage factory.
     */
    fun createRepository(factory: StorageFactory): LazyValue<Pair<String, Int>> =
        CacheKey.UserIdToMetricChanceKey.createAdapter(factory)


}
