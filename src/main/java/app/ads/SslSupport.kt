/*
 * Provides OkHttp helpers: a suspending wrapper around an asynchronous Call, and a client that, on
 * older Android releases, uses a socket factory built from a key store holding one certificate
 * from a raw resource plus every issuer the platform default trust manager accepts.
 */
package app.ads

import android.content.Context
import android.os.Build
import app.playback.StyleIds
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Response

suspend fun Call.suspendCall(): Response = suspendCancellableCoroutine { continuation ->
    val callbackWrapper = CoroutineCallbackWrapper(call = this, continuation)

    this.enqueue(callbackWrapper)

    // The same wrapper object is both the enqueue callback and the cancellation handler, so it
    // receives the call result and any coroutine cancellation.
    continuation.invokeOnCancellation(callbackWrapper)
}

// Builds a trust manager that accepts the bundled root certificate as well as the system's default issuers.
fun buildTrustedSocketConfig(context: Context): Pair<SSLSocketFactory, X509TrustManager> {
    val certificateFactory = CertificateFactory.getInstance("X.509")

    // use closes the raw resource stream once generateCertificate has parsed it.
    val pemCertificate = context.resources.openRawResource(StyleIds.styleDefault).use(
        certificateFactory::generateCertificate,
    )

    val ksLetsEncrypt = KeyStore.getInstance(KeyStore.getDefaultType())

    // Loading with a null stream creates an empty key store that is then filled entry by entry.
    ksLetsEncrypt.load(
        /* stream = */ null,
        /* password = */ null,
    )

    ksLetsEncrypt.setCertificateEntry("isrg_root_x1", pemCertificate)

    val tmfLetsEncrypt = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())

    // A null KeyStore makes this factory use the platform default store; it is only read here for
    // its accepted issuers.
    tmfLetsEncrypt.init(null as KeyStore?)

    val x509TrustManagers = tmfLetsEncrypt.trustManagers.first() as X509TrustManager

    // Issuers go in under their index as alias ("0", "1" and so on), which never clash with the
    // alias of the resource certificate.
    x509TrustManagers.acceptedIssuers.forEachIndexed { index, trustedCert ->
        ksLetsEncrypt.setCertificateEntry(index.toString(), trustedCert)
    }

    val tmfAll = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())

    tmfAll.init(ksLetsEncrypt)

    val sc = SSLContext.getInstance("TLS")

    sc.init(null, tmfAll.trustManagers, null)

    val sslSocketFactory = sc.socketFactory

    // Taken from the same factory as the socket factory, so OkHttp gets a matching pair built on
    // the merged key store.
    val trustManager = tmfAll.trustManagers[0] as X509TrustManager

    return Pair(sslSocketFactory, trustManager)
}

fun createHttpClient(context: Context): OkHttpClient {
    val clientBuilder = OkHttpClient.Builder()

    // On Android 7.0 and below the bundled root certificate is added to the trusted issuers.
    val trustExtraCerts = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N

    if (trustExtraCerts) {
        val socketConfig = buildTrustedSocketConfig(context)
        clientBuilder.sslSocketFactory(socketConfig.first, socketConfig.second)
    }

    return clientBuilder.build()
}
