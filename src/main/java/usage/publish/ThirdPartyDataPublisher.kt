/*
 * Sends third-party data usage records to a remote API and keeps a local store of records still to
 * be sent. publishUsage sends one record: a server error saves it to the store and a success
 * removes it from the store. publishPending reads the stored records and publishes each one.
 * observeConnectivity runs publishPending each time the connection changes from offline to online.
 */
package usage.publish

import android.database.sqlite.SQLiteBlobTooBigException
import app.logging.isServerError
import app.logging.log
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.android.thirdparty.api.model.ThirdPartyDataUsageBody
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import logging.AppLogger
import model.ThirdPartyDataUsage
import network.ConnectivityObserver
import network.NetworkErrorHandler
import retrofit2.HttpException
import usage.UsageDao

class ThirdPartyDataPublisher(
    private val api: ThirdPartyDataApi,
    private val dao: UsageDao,
    private val networkConnectivityProvider: ConnectivityObserver,
    private val networkErrorHandler: NetworkErrorHandler,
    private val logger: AppLogger,
) {

    /**
     * Wrapping in a Single via toSingleDefault lets the network policy transformer apply before
     * converting back; onErrorComplete at the end makes any error that reaches it complete
     * instead, so callers never see a failure here.
     */
    fun publishUsage(usage: ThirdPartyDataUsage): Completable = Single
        .fromCallable { usage.toUsageBody() }
        .flatMapCompletable { api.reportUsage(it) }
        .toSingleDefault(true)
        .compose(networkErrorHandler.applyNetworkPolicy())
        .ignoreElement()
        .doOnError { throwable -> if (throwable is HttpException && throwable.code().isServerError) dao.insert(usage) }
        .doOnComplete { dao.delete(usage) }
        .compose(networkErrorHandler.handleErrors { "Error publishing tpd usage: $usage" })
        .onErrorComplete()

    /**
     * Empty batches are dropped by the filter, and each record in a batch is published through
     * publishUsage, so save and delete rules apply per record.
     */
    fun publishPending(): Completable = dao.pending()
        // Stored usages too large to read are cleared and the stream ends without error
        .doOnError { if (it is SQLiteBlobTooBigException) dao.clear() }
        .onErrorResumeNext { e: Throwable -> if (e is SQLiteBlobTooBigException) Flowable.empty() else Flowable.error(e) }
        .filter(List<ThirdPartyDataUsage>::isNotEmpty)
        .log(logger, "Attempting to publish usages")
        .flatMapCompletable { ud: List<ThirdPartyDataUsage> ->
            Observable.fromIterable(ud).flatMapCompletable { u: ThirdPartyDataUsage -> publishUsage(u)
            }
        }

    /**
     * distinctUntilChanged means only a change between connected and not connected triggers work,
     * and switchMapCompletable cancels an in-flight publish when connectivity drops.
     */
    fun observeConnectivity() = networkConnectivityProvider.observe()
        .map { it != ConnectivityObserver.ConnectionType.NOT_CONNECTED }
        .distinctUntilChanged()
        .switchMapCompletable {
            when (it) {
                true -> publishPending()
                false -> Completable.complete()
            }
        }

    companion object {

        /**
         * The generic cast to nested maps is unchecked, so element types are not verified at this
         * point.
         */
        private fun ThirdPartyDataUsage.toUsageBody(): ThirdPartyDataUsageBody {
            @Suppress("UNCHECKED_CAST")
            return ThirdPartyDataUsageBody(id, date, data as Map<String, Map<String, List<String>>>)
        }

    }

}
