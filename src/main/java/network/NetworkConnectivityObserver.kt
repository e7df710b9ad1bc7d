/*
 * Publishes the device's connection type as one shared stream. It starts with the status read at
 * construction, then adds broadcast-driven updates once the latest jitter end time from the
 * subject has passed. Each new distinct end time replaces the previous delayed receiver, and
 * disposing that receiver unregisters it. Consecutive duplicates are dropped, and the latest type
 * is replayed to new subscribers.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlin.math.max

import network.ConnectivityObserver.ConnectionType

import errors.ErrorReporter

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

class NetworkConnectivityObserver(
  context: Context,
  private val errorReporter: ErrorReporter,
  private val currentTimeFunc: () -> Long,
  private var jitterTimeEnd: BehaviorSubject<Long>
) : ConnectivityObserver {

  private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  /**
   * Read once when the observer is built, not on each subscription.
   */
  private val initialStatus = Observable.just(getNetworkStatus(connectivityManager))

  /**
   * Equal end times in a row are ignored, so they do not restart the delay.
   */
  private val jitterTimes = jitterTimeEnd.distinctUntilChanged()

  /**
   * switchMap disposes the previous delayed receiver whenever a new end time arrives.
   */
  private val statusChanges = {
    jitterTimes.switchMap { timeEnd ->
      createJitteredStatus(context, timeEnd)
    }
  }

  // Initialized last: it depends on the streams above.
  private val status: Observable<ConnectionType> = createStatus()

  override fun observe(): Observable<ConnectionType> = status

  /**
   * refCount shares one upstream subscription while any subscriber remains, and replay(1) gives
   * late subscribers the latest type.
   */
  private fun createStatus(): Observable<ConnectionType> {
    return Observable.merge(initialStatus, statusChanges())
      .distinctUntilChanged()
      .subscribeOn(Schedulers.io())
      .replay(1)
      .refCount()
      .observeOn(Schedulers.computation())
  }

  private fun createReceiver(emitter: ObservableEmitter<ConnectionType>): BroadcastReceiver {
    return object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        try {
          // Reading and emitting run on the io scheduler rather than the broadcast thread;
          // failures there are reported, not thrown.
          Completable.fromCallable {
            if (!emitter.isDisposed) {
              emitter.onNext(getNetworkStatus(connectivityManager))
            }
          }.subscribeOn(Schedulers.io())
            .subscribeBy({
            errorReporter.report("Error emitting connectivity status", it)
          }, {})
        } catch (e: Throwable) {
          errorReporter.report("Unhandled error when receiving connectivity", e)
        }
      }
    }
  }

  /**
   * No active network gives NOT_CONNECTED; an active Wi-Fi network gives WIFI, and every other
   * active type counts as MOBILE.
   */
  private fun getNetworkStatus(connectivityManager: ConnectivityManager): ConnectionType {
    val networkInfo: Option<NetworkInfo> = Option.fromNullable(connectivityManager.activeNetworkInfo)
    val connectionType: Option<ConnectionType> = when (networkInfo) {
      is None -> networkInfo
      is Some -> Some(
        if (networkInfo.value.type == ConnectivityManager.TYPE_WIFI) ConnectionType.WIFI else ConnectionType.MOBILE
      )
    }
    return when (connectionType) {
      is None -> ConnectionType.NOT_CONNECTED
      is Some -> connectionType.value
    }
  }

  private fun createJitteredStatus(
    context: Context,
    jitterEndTime: Long
  ): ObservableSource<ConnectionType> {
    // An end time already in the past gives no delay: the receiver starts at once, while ending
    // 300 ms from now waits 300 ms.
    return Observable.timer(
      max(0L, jitterEndTime - currentTimeFunc()),
      TimeUnit.MILLISECONDS
    ).flatMap {
      createReceiverStatus(context, it)
    }
  }

  private fun createReceiverStatus(context: Context, time: Long): ObservableSource<ConnectionType> {
    return Observable.create<ConnectionType> { emitter ->
      val receiver = createReceiver(emitter)

      context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
      // Disposal, from switchMap or from the last subscriber leaving, unregisters the receiver.
      emitter.setCancellable {
        unregisterReceiver(context, receiver)
      }
      // The current status is sent at once, so subscribers need not wait for a broadcast.
      if (!emitter.isDisposed) {
        emitter.onNext(getNetworkStatus(connectivityManager))
      }
    }
  }

  /**
   * Unregistering throws for a receiver that is not registered; that error is reported instead of
   * escaping cancellation.
   */
  private fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
    try {
      context.unregisterReceiver(receiver)
    } catch (e: Exception) {
      errorReporter.report("Error unregistering receiver", e)
    }
  }

}
