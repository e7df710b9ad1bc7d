package app.tracking

import com.welredor.android.Alias
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The user's identities under the host app's tags.
 */
interface IdentityManager {
    fun setIdentity(identity: String, priority: Int?, expiry: Date?)

    fun setIdentities(aliases: List<Alias>)
}

/**
 * Keeps the aliases in the alias table, one row per tag; a single identity goes under "default".
 */
internal class SdkIdentityManager(private val sdk: WelredorSdk) : IdentityManager {
    override fun setIdentity(identity: String, priority: Int?, expiry: Date?) =
        setIdentities(listOf(Alias.create("default", identity, priority, expiry)))

    override fun setIdentities(aliases: List<Alias>) {
        val rows = aliases.map { model.Alias(it.tag, it.identity, it.priority, it.expiry) }
        Completable.fromAction { sdk.database.aliasDao().insertAliases(*rows.toTypedArray()) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { sdk.currentLogger().log(it) { "Error setting identities" } })
    }
}
