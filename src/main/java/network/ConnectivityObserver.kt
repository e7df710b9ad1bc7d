/*
 * Connectivity arrives as an Observable of one of three coarse connection types, with no further
 * detail.
 */
package network

import io.reactivex.Observable

/**
 * The device's network connection: the current type first, then each change.
 */
interface ConnectivityObserver {
    fun observe(): Observable<ConnectionType>

    enum class ConnectionType { WIFI, MOBILE, NOT_CONNECTED }
}
